/*
 * Fills the view model's valueInfos and ValInfo.registry with value defaults. These come from the
 * JSON map saved in the preferences, or from the ValueInfo.csv asset when that map is blank,
 * unreadable, has a null field, or defaults are not yet loaded in this view model. The saved
 * used-values map is then laid over the registry only.
 */
package app.device

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sail.filter.ValInfo
import app.bralavex.MainViewModel
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import com.rennevan.trusailviewer.R

// The part of ValueInfoLoader.kt that needs the view model: loading the value-info defaults.

@Throws(IOException::class)
fun loadValueInfoDefaults(context: Context, viewModel: MainViewModel) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    // The token keeps the generic map type, so Gson builds ValInfo values instead of plain maps.
    val token: TypeToken<HashMap<String, ValInfo>> = object : TypeToken<HashMap<String, ValInfo>>() {}
    val type: Type = token.type
    var valuesDefaultsHashMapEmpty: HashMap<String, ValInfo>
    var valueInfoHashMap: HashMap<String, ValInfo> =
        run {
            valuesDefaultsHashMapEmpty = HashMap()
            val valuesDefaultsJson =
                preferences.getString(context.getString(R.string.pref_defaultValuesMap), "")
            // A blank string makes fromJson return null, and malformed JSON throws; both end in
            // the empty map.
            try {
                Gson().fromJson<HashMap<String, ValInfo>>(valuesDefaultsJson, type)
                    ?: valuesDefaultsHashMapEmpty
            } catch (ex: Exception) {
                Log.e("ValueInfoHelper.kt", "Error reading default values from preferences")
                valuesDefaultsHashMapEmpty
            }
        }
    var deleteValueInfoPrefs = false // check if all properties in the saved hashmap are not null, otherwise delete the pref
    // A field missing from the JSON stays null, and any one such field marks the whole saved map
    // as stale.
    valueInfoHashMap.values.forEach { valInfo ->
        ValInfo::class.memberProperties.forEach {
            // ValInfo is a Java class: its properties are its private fields.
            it.isAccessible = true
            if (it.get(valInfo) == null) deleteValueInfoPrefs = true
        }
    }

    // defaultsLoaded starts false in every new view model, so the first call after creation always
    // reloads from the asset.
    if (deleteValueInfoPrefs || valueInfoHashMap.isEmpty() || !viewModel.isDefaultsLoaded()) {
        Log.d("ValueInfoHelper.kt", "No saved values in preferences, getting them from assets")
        preferences.edit().remove(context.getString(R.string.pref_defaultValuesMap)).apply()
        // apply() updates the in-memory preferences at once, so the used-values read below finds
        // nothing on this path.
        preferences.edit().remove(context.getString(R.string.pref_usedValuesMap)).apply()
        viewModel.valueInfos.clear()
        ValInfo.registry.clear()
        viewModel.setDefaultsLoaded(true)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_defaultValuesInitialized), true).apply()
        val inputStream: InputStream = context.assets.open("ValueInfo.csv")
        valueInfoHashMap = readValueInfoCsv(inputStream)
    } else {
        Log.d("ValueInfoHelper.kt", "Default values found in preferences. ${valueInfoHashMap.size} values")
        Log.d("ValueInfoHelper.kt", "Default values found in preferences. ${valueInfoHashMap.keys}")
    }

    // Keys are put one by one, so on the preferences path older keys the map lacks stay in both
    // maps.
    for (valInfo in valueInfoHashMap) {
        viewModel.valueInfos[valInfo.key] = valInfo.value
        ValInfo.registry[valInfo.key] = valInfo.value
    }

// Get the used values saved in preferences
        val usedValuesMapJson = preferences.getString(context.getString(R.string.pref_usedValuesMap), "")
        val usedValuesMap = try {
            Gson().fromJson<HashMap<String, ValInfo>>(usedValuesMapJson, type) ?: emptyMap<String, ValInfo>()
        } catch (ex: Exception) {
            Log.e("ValueInfoHelper.kt", "Error reading used values from preferences")
            emptyMap()
        }
        // iterate through only the used values and add them to the registry
        for (valInfo in usedValuesMap) {
            // An entry whose pointMode is null is skipped, so any default of that name already in
            // the registry stays.
            if (valInfo.value.pointMode != null) { // skip incompletely deserialized entries
                ValInfo.registry[valInfo.key] = valInfo.value
            }
        }
    }
