/*
 * Carries the full ArrayList<TimePlace> type that loadTimePlaces parses with Gson.
 */
package app.device

import app.filter.TimePlace
import com.google.gson.reflect.TypeToken

class TimePlaceListToken : TypeToken<ArrayList<TimePlace>>()
