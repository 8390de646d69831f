/*
 * Shows an information dialog for a named value, with a title, a description and optional units.
 * showDialog first looks for a description under the exact name. Failing that, it uses a template
 * for names ending in a derived-value suffix, and last a generic no-description string. getTitle
 * builds titles the same layered way, recursing on the name with its suffix removed. Titles and
 * descriptions come from string resources, and formatValueName supplies titles for names the title
 * table lacks.
 */
package app.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import sail.filter.ValInfo;

import com.rennevan.trusailviewer.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ValueInfoDialog {

    /**
     * Takes only the name and units from the ValInfo.
     */
    public static final void showValueInfo(Context context, ValInfo valueInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(valueInfo, "valueInfo");
        showDialog(
                context,
                valueInfo.getValueName(),
                valueInfo.getUnits()
        );
    }

    public static final void showDialog(Context context, String valueName, String units) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(units, "units");

        // This lookup uses the raw, case-sensitive name.
        String description = getDescription(valueName, context);

        // These suffix checks ignore case. None of the four suffixes ends another, so at most one
        // assignment runs.
        if (description.length() == 0) {
            if (StringsKt.endsWith(valueName, "travel", true)) {
                description = getTravelDescription(valueName, context);
            }
            if (StringsKt.endsWith(valueName, "changes", true)) {
                description = getChangesDescription(valueName, context);
            }
            if (StringsKt.endsWith(valueName, "chrate", true)) {
                description = getRateDescription(valueName, context);
            }
            if (StringsKt.endsWith(valueName, "rank", true)) {
                description = getRankDescription(valueName, context);
            }
        } else {
            // Units are added only to exact-name descriptions; templated descriptions for suffixed
            // names never show units.
            if (units.length() > 0) {
                description = description + "\n\nUnits: " + units;
            }
        }

        // Reached when neither the exact lookup nor any suffix template produced text, for example
        // for a name with no entry and no known suffix.
        if (description.length() == 0) {
            description = context.getString(R.string.valueinfo_no_description);
            Intrinsics.checkNotNullExpressionValue(description, "context.getString(R.stri…valueinfo_no_description)");
        }

        // The dialog has a single OK button, and its title comes from getTitle independently of
        // which description path was taken.
        new AlertDialog.Builder(context)
                .setTitle(getTitle(valueName, context))
                .setMessage(description)
                .setPositiveButton(context.getString(R.string.ok), (dialogInterface, i) -> ignoreClick(dialogInterface, i)).show();
    }

    /**
     * Switches on the name exactly as given, with no normalization, unlike getTitle. Unknown names
     * return an empty string, which tells showDialog to try the suffix templates.
     */
    public static final String getDescription(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");

        switch (valueName) {
            // heeltravel and cogtravel have their own entries. They bypass the travel template
            // and, unlike other travel names, get a units line.
            case "heeltravel": {
                String string = context.getString(R.string.desc_heeltravel);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_heeltravel)");
                return string;
            }
            case "cogtravel": {
                String string = context.getString(R.string.desc_cogtravel);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_cogtravel)");
                return string;
            }
            // dtschrate and dtlchrate likewise bypass the change-rate template. Their titles are
            // still built through the chrate suffix in getTitle, for example the dts title plus
            // Change Rate.
            case "dtschrate": {
                String string = context.getString(R.string.desc_dtschrate);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dtschrate)");
                return string;
            }
            case "dtlchrate": {
                String string = context.getString(R.string.desc_dtlchrate);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dtlchrate)");
                return string;
            }
            case "awa": {
                String string = context.getString(R.string.desc_awa);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_awa)");
                return string;
            }
            case "aws": {
                String string = context.getString(R.string.desc_aws);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_aws)");
                return string;
            }
            // Keys with a leading exclamation mark must match that mark and the capitals exactly.
            case "!SWD": {
                String string = context.getString(R.string.desc_dataswd);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dataswd)");
                return string;
            }
            case "!Dist": {
                String string = context.getString(R.string.desc_datadist);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_datadist)");
                return string;
            }
            case "!Mans": {
                String string = context.getString(R.string.desc_datamans);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_datamans)");
                return string;
            }
            case "!Updist": {
                String string = context.getString(R.string.desc_dataupdist);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dataupdist)");
                return string;
            }
            case "!Time": {
                String string = context.getString(R.string.desc_datatime);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_datatime)");
                return string;
            }
            case "!Course": {
                String string = context.getString(R.string.desc_datacourse);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_datacourse)");
                return string;
            }
            case "dts": {
                String string = context.getString(R.string.desc_dts);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dts)");
                return string;
            }
            case "ttk": {
                String string = context.getString(R.string.desc_ttk);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_ttk)");
                return string;
            }
            case "ttl": {
                String string = context.getString(R.string.desc_ttl);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_ttl)");
                return string;
            }
            case "updistabs": {
                String string = context.getString(R.string.desc_updistabs);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_updistabs)");
                return string;
            }
            case "updistrel": {
                String string = context.getString(R.string.desc_updistrel);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_updistrel)");
                return string;
            }
            case "dtl": {
                String string = context.getString(R.string.desc_dtl);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dtl)");
                return string;
            }
            // Resource names do not always mirror the key: disttostart reads desc_dtst.
            case "disttostart": {
                String string = context.getString(R.string.desc_dtst);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_dtst)");
                return string;
            }
            case "speedtostart": {
                String string = context.getString(R.string.desc_speedtostartline);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_speedtostartline)");
                return string;
            }
            // heading has a description but no case in getTitle, so its title comes from
            // formatValueName; the same holds for heel, pitch and starboard.
            case "heading": {
                String string = context.getString(R.string.desc_heading);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_heading)");
                return string;
            }
            case "heel": {
                String string = context.getString(R.string.desc_heel);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_heel)");
                return string;
            }
            case "atw": {
                String string = context.getString(R.string.desc_atw);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_atw)");
                return string;
            }
            case "cog": {
                String string = context.getString(R.string.desc_cog);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_cog)");
                return string;
            }
            case "leg": {
                String string = context.getString(R.string.desc_leg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_leg)");
                return string;
            }
            case "pitch": {
                String string = context.getString(R.string.desc_pitch);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_pitch)");
                return string;
            }
            // The exact entry makes rank use desc_rank instead of the rank template. Its title
            // still goes through the rank suffix branch in getTitle, which recurses on an empty
            // name.
            case "rank": {
                String string = context.getString(R.string.desc_rank);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_rank)");
                return string;
            }
            case "sog": {
                String string = context.getString(R.string.desc_sog);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_sog)");
                return string;
            }
            case "starboard": {
                String string = context.getString(R.string.desc_starboard);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_starboard)");
                return string;
            }
            case "swd": {
                String string = context.getString(R.string.desc_swd);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_swd)");
                return string;
            }
            case "timetostart": {
                String string = context.getString(R.string.desc_timetostartline);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_timetostartline)");
                return string;
            }
            case "upwindleg": {
                String string = context.getString(R.string.desc_upwindleg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_upwindleg)");
                return string;
            }
            case "vmg": {
                String string = context.getString(R.string.desc_vmg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.desc_vmg)");
                return string;
            }
        }
        return "";
    }

    // Synthetic overload: bit 4 of the mask means units were not supplied
    public static void showDialogWithDefaultUnits(Context context, String valueName, String units, int defaultMask, Object marker) {
        // Checks only the bit with value 4; when it is set, the passed units are discarded and the
        // dialog shows no units line.
        if ((defaultMask & 4) != 0) {
            units = "";
        }
        showDialog(context, valueName, units);
    }

    /**
     * Looks up a fixed title for the normalized name, with formatValueName as the default. A
     * case-sensitive suffix match then replaces that result with the base name's title plus a
     * label.
     */
    public static final String getTitle(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");

        String string;
        // The title table uses the normalized name, while getDescription uses the raw one. A name
        // that normalizeName changes can therefore find a title but no description, or the
        // reverse.
        switch (StringHelperKt.normalizeName(valueName)) {
            case "atw":
                string = context.getString(R.string.dsc_atw);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_atw)");
                break;
            case "awa":
                string = context.getString(R.string.dsc_awa);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_awa)");
                break;
            case "aws":
                string = context.getString(R.string.dsc_aws);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_aws)");
                break;
            case "cog":
                string = context.getString(R.string.dsc_cog);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_cog)");
                break;
            case "!SWD":
                string = context.getString(R.string.dsc_dataswd);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_dataswd)");
                break;
            case "!Dist":
                string = context.getString(R.string.dsc_datadist);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_datadist)");
                break;
            case "!Mans":
                string = context.getString(R.string.dsc_datamans);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_datamans)");
                break;
            case "!Updist":
                string = context.getString(R.string.dsc_dataupdist);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_dataupdist)");
                break;
            case "!Time":
                string = context.getString(R.string.dsc_datatime);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_datatime)");
                break;
            case "!Course":
                string = context.getString(R.string.dsc_datacourse);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_datacourse)");
                break;

            // newvalue has a title but no description entry, so its dialog shows the
            // no-description text.
            case "newvalue":
                string = context.getString(R.string.dsc_enter_new_value);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_enter_new_value)");
                break;
            case "speedtostart":
                string = context.getString(R.string.dsc_speed_to_start_line);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri….dsc_speed_to_start_line)");
                break;
            case "disttostart":
                string = context.getString(R.string.dsc_distance_to_start_line);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…c_distance_to_start_line)");
                break;
            case "timetostart":
                string = context.getString(R.string.dsc_time_to_start_line);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_time_to_start_line)");
                break;
            case "ttk":
                string = context.getString(R.string.dsc_time_to_kill_at_start);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…sc_time_to_kill_at_start)");
                break;
            case "ttl":
                string = context.getString(R.string.dsc_ttl);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_ttl)");
                break;
            case "updistabs":
                string = context.getString(R.string.dsc_updistabs);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_updistabs)");
                break;
            case "updistrel":
                string = context.getString(R.string.dsc_updistrel);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_updistrel)");
                break;
            case "upwindleg":
                string = context.getString(R.string.dsc_upwindleg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_upwindleg)");
                break;
            case "leg":
                string = context.getString(R.string.dsc_leg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_leg)");
                break;
            case "vmg":
                string = context.getString(R.string.dsc_vmg);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_vmg)");
                break;
            case "sog":
                string = context.getString(R.string.dsc_sog);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_sog)");
                break;
            case "swd":
                string = context.getString(R.string.dsc_swd);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_swd)");
                break;
            case "dts":
                string = context.getString(R.string.dsc_dts);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_dts)");
                break;
            case "dtl":
                string = context.getString(R.string.dsc_dtl);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.dsc_dtl)");
                break;
            default:
                // Names not listed above, such as heel or pitch, get their title from
                // formatValueName.
                string = StringHelperKt.formatValueName(valueName);
                break;
        }
        // Derived values take the base value's title plus a suffix label
        if (StringsKt.endsWith(valueName, "travel", false)) {
            // Example: heeltravel recurses with heel, which hits the default branch, giving
            // formatValueName of heel plus Travel. Each recursive call removes a non-empty suffix,
            // so recursion ends; a bare suffix recurses with an empty string, which also reaches
            // the default.
            string = getTitle(StringsKt.removeSuffix(valueName, "travel"), context) + " Travel";
        }
        if (StringsKt.endsWith(valueName, "changes", false)) {
            string = getTitle(StringsKt.removeSuffix(valueName, "changes"), context) + " Changes";
        }
        // These suffix tests are case-sensitive, unlike those in showDialog. A name such as
        // VMGCHRATE gets a templated description there but keeps its plain title here.
        if (StringsKt.endsWith(valueName, "chrate", false)) {
            string = getTitle(StringsKt.removeSuffix(valueName, "chrate"), context) + " Change Rate";
        }
        if (StringsKt.endsWith(valueName, "rank", false)) {
            // Example: vmgrank becomes the vmg title plus Rank.
            string = getTitle(StringsKt.removeSuffix(valueName, "rank"), context) + " Rank";
        }
        return string;
    }

    /**
     * Does nothing; AlertDialog dismisses itself when a button is pressed, so the OK button only
     * closes the dialog.
     */
    private static final void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Fills the travel template with the base name's title and the base name itself. Example:
     * sogtravel passes the dsc_sog text and sog.
     */
    public static final String getTravelDescription(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");

        String string = context.getString(R.string.desc_value_travel, getTitle(StringsKt.removeSuffix(valueName, "travel"), context), StringsKt.removeSuffix(valueName, "travel"));
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…oveSuffix(TRAVEL_SUFFIX))");
        return string;
    }

    /**
     * removeSuffix is case-sensitive while showDialog matched ignoring case. For a name like
     * HEELCHANGES, nothing is removed, and the whole name is passed as the base.
     */
    public static final String getChangesDescription(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(R.string.desc_value_changes, getTitle(StringsKt.removeSuffix(valueName, "changes"), context), StringsKt.removeSuffix(valueName, "changes"));
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…veSuffix(CHANGES_SUFFIX))");
        return string;
    }

    /**
     * Example: vmgchrate passes the vmg title and vmg. dtschrate never reaches here, because its
     * exact description is found first.
     */
    public static final String getRateDescription(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(R.string.desc_value_rate, getTitle(StringsKt.removeSuffix(valueName, "chrate"), context), StringsKt.removeSuffix(valueName, "chrate"));
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…emoveSuffix(RATE_SUFFIX))");
        return string;
    }

    /**
     * Only called for names without an exact description. Plain rank has one and so never reaches
     * here; vmgrank passes the vmg title and vmg.
     */
    public static final String getRankDescription(String valueName, Context context) {
        Intrinsics.checkNotNullParameter(valueName, "valueName");
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(R.string.desc_value_rank, getTitle(StringsKt.removeSuffix(valueName, "rank"), context), StringsKt.removeSuffix(valueName, "rank"));
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…emoveSuffix(RANK_SUFFIX))");
        return string;
    }
}
