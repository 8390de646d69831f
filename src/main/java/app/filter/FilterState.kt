/*
 * Holds a filter selection for sailing logs and turns it into filters on each log held by a
 * SailDataManager. applyToLegs rebuilds each log's rangeFilter from the leg, direction, tack,
 * maneuver and rounding settings when byLogGroup is true, then hands off to applyFilters.
 * applyFilters works out the higher-than and lower-than bounds and merges everything into each
 * log's calcFilter. describe renders the active settings as text, and reset turns most filters
 * off. equals and hashCode cover every constructor property, so two states with the same settings
 * compare equal.
 */
package app.filter

import android.util.Log
import app.filter.LegDirection
import app.filter.ManeuverFilter
import app.filter.RoundingFilter
import app.filter.RoundingMode2
import app.filter.RoundingType
import app.filter.Tack
import sail.filter.FilterType
import sail.filter.LogFilter
import sail.filter.SailDataManager
import sail.filter.ValInfo
import app.device.intersectFilters
import app.device.roundFloat

/**
 * Every setting is a mutable constructor property with a default that filters nothing: leg -1,
 * both directions and tacks, no maneuver or rounding filter, and both value bounds disabled.
 * roundingsFilterTime is in milliseconds and roundingsFilterDistance in metres, as describe labels
 * them. higherThanValue and lowerThanValue default to the widest float values, so an unset bound
 * passes every value.
 */
class FilterState(
    var filterLegNo: Int = -1,
    var upDownFilterState: LegDirection = LegDirection.BOTH,
    var portStbdFilterState: Tack = Tack.BOTH,
    var maneuverFilterState: ManeuverFilter = ManeuverFilter.NONE,
    var roundingsFilterState: RoundingFilter = RoundingFilter.NONE,
    var roundingFilterMode: RoundingMode2 = RoundingMode2.COMMON_DISTANCE,
    var roundingsFilterDistance: Int = 100,
    var roundingsFilterTime: Long = 30000,
    var roundingFilterType: RoundingType = RoundingType.BOTH,
    var isHigherThanFilter: Boolean = false,
    var isLowerThanFilter: Boolean = false,
    var higherThanMode: Int = 1,
    var lowerThanMode: Int = 1,
    var higherThanValue: Float = -Float.MAX_VALUE,
    var lowerThanValue: Float = Float.MAX_VALUE,
    var filterValueName: String = "sog"
) {

    /**
     * Tag shared by every Log.d call in this class.
     */
    private val logTag = "FilterState"

    // The leg the views are restricted to (-1: none).
    val legIndex get() = filterLegNo

    /**
     * Builds one line per active filter and skips settings left at their pass-all value, so a
     * default state yields only the header. Example: filterLegNo 0, Tack.PORT and
     * RoundingFilter.ONLY with TIME mode and 30000 give "Filters:\nLeg: 1\nPort Tack\nOnly
     * Roundings. Time: 30 s\n".
     */
    fun describe() : String {
        val df = StringBuilder()
        df.append("Filters:\n")
        if (filterLegNo != -1) {
            // The stored leg is zero-based, so it is shown one higher: 0 prints "Leg: 1".
            df.append("Leg: " + (filterLegNo + 1) + "\n")
        }
        when (upDownFilterState) {
            LegDirection.UP -> {
                df.append("Upwd Legs\n")
            }

            LegDirection.DOWN -> {
                df.append("Dwnwd Legs\n")
            }

            LegDirection.BOTH ->{}
        }
        when (portStbdFilterState) {
            Tack.PORT -> {
                df.append("Port Tack\n")
            }

            Tack.STBD -> {
                df.append("Stbd Tack\n")
            }

            Tack.BOTH -> {}
        }
        when (maneuverFilterState) {
            ManeuverFilter.REMOVE -> {
                df.append("No Mans\n")
            }

            ManeuverFilter.ONLY -> {
                df.append( "Only Mans\n")
            }

            ManeuverFilter.NONE -> {}
        }
        // This when writes only the word "No" or "Only". The next when on the same state adds the
        // shared " Roundings. " text and the mode detail, so both must keep the same cases.
        when (roundingsFilterState) {
            RoundingFilter.REMOVE ->
                df.append("No")

            RoundingFilter.ONLY ->
                df.append("Only")

            RoundingFilter.NONE -> {}
        }
        when (roundingsFilterState) {
            RoundingFilter.REMOVE, RoundingFilter.ONLY -> {
                df.append(" Roundings. ")
                when (roundingFilterMode) {
                    RoundingMode2.TIME -> {
                        // Long division truncates, so 45500 ms prints as "45 s".
                        df.append("Time: " + roundingsFilterTime / 1000 + " s\n")
                    }
                    RoundingMode2.OWN_DISTANCE -> {
                        df.append("Own Distance: " + roundingsFilterDistance + " m\n")
                    }
                    RoundingMode2.COMMON_DISTANCE -> {
                        df.append("Distance: " + roundingsFilterDistance + " m\n")
                    }
                }
            }
            RoundingFilter.NONE -> {}
        }

        // Prints the value name, the ">" sign, then the bound or the statistic it is taken from. A
        // mode matching none of the FilterMode cases appends only the name and sign, with no line
        // break.
        if (isHigherThanFilter) {
            df.append(filterValueName)
            df.append(">")
            when (higherThanMode) {
                FilterMode.VALUE -> {
                    // Shows the literal bound passed through roundFloat with 2, so the text can
                    // differ from the stored float.
                    df.append("${roundFloat(higherThanValue,2)}\n")
                }
                FilterMode.SELAVG -> {
                    df.append("Sel Avg\n")
                }
                FilterMode.LOGAVG -> {
                    df.append("Log Avg\n")
                }
                FilterMode.ALLLOGS -> {
                    df.append("All Logs\n")
                }
                FilterMode.SELMEDIAN -> {
                    df.append("Sel Median\n")
                }
                FilterMode.LOGMEDIAN -> {
                    df.append("Log Median\n")
                }

            }
        }

        // Same layout as the higher-than line, using "<" and lowerThanValue.
        if (isLowerThanFilter) {
            df.append(filterValueName)
            df.append("<")
            when (lowerThanMode) {
                FilterMode.VALUE -> {
                    df.append("${roundFloat(lowerThanValue,2)}\n")
                }
                FilterMode.SELAVG -> {
                    df.append("Sel Avg\n")
                }
                FilterMode.LOGAVG -> {
                    df.append("Log Avg\n")
                }
                FilterMode.ALLLOGS -> {
                    df.append("All Logs\n")
                }
                FilterMode.SELMEDIAN -> {
                    df.append("Sel Median\n")
                }
                FilterMode.LOGMEDIAN -> {
                    df.append("Log Median\n")
                }
            }
        }
        return df.toString()
    }

    /**
     * With byLogGroup false, the range filters are left as they are and only the value bounds are
     * recomputed. startTime and endTime are not used here; they are passed on to applyFilters for
     * the selection-based bounds.
     */
    suspend fun applyToLegs(
        dataManager: SailDataManager,
        byLogGroup: Boolean,
        startTime: Long,
        endTime: Long
    ) {
        for (log in dataManager.getLogs()) {
            //reset log transform
            if (byLogGroup) {
                // Clearing first stops filters from a previous call from piling up, because every
                // branch below only adds to rangeFilter.
                log.rangeFilter.reset()
                when (upDownFilterState) {
                    LegDirection.UP -> {
                        log.rangeFilter.add(LogFilter.upLegFilter(log))
                    }
                    LegDirection.DOWN -> {
                        log.rangeFilter.add(LogFilter.downLegFilter(log))
                    }
                    LegDirection.BOTH ->{
                        //Do nothing
                    }
                }

                when (portStbdFilterState) {
                    Tack.PORT -> {
                        log.rangeFilter.add(LogFilter.portTackFilter(log))
                    }
                    Tack.STBD -> {
                        log.rangeFilter.add(LogFilter.stbdTackFilter(log))
                    }
                    Tack.BOTH -> {
                        // Do nothing
                    }
                }
                when (maneuverFilterState) {
                    ManeuverFilter.REMOVE -> {
                        log.rangeFilter.add(
                            LogFilter.maneuverFilter(log, FilterType.REMOVEMANS, dataManager.timings)
                        )
                    }
                    ManeuverFilter.ONLY -> {
                        log.rangeFilter.add(
                            LogFilter.maneuverFilter(log, FilterType.ONLYMANS, dataManager.timings)
                        )
                    }

                    ManeuverFilter.NONE -> {
                        // no filtering
                    }
                }

                // roundingFilterMode holds one value, so at most one of the three rounding blocks
                // adds a filter. Distance modes pass roundingsFilterDistance and TIME passes
                // roundingsFilterTime.
                if (roundingFilterMode == RoundingMode2.OWN_DISTANCE) {
                    when (roundingsFilterState) {
                        RoundingFilter.REMOVE -> {
                            log.rangeFilter.add(
                                LogFilter.ownDistanceRoundingFilter(
                                    log,
                                    FilterType.REMOVEROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterDistance
                                )
                            )
                        }
                        RoundingFilter.ONLY -> {
                            log.rangeFilter.add(
                                LogFilter.ownDistanceRoundingFilter(
                                    log,
                                    FilterType.ONLYROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterDistance
                                )
                            )
                        }
                        RoundingFilter.NONE -> {
                        }
                    }
                }

                if (roundingFilterMode == RoundingMode2.COMMON_DISTANCE) {
                    when (roundingsFilterState) {
                        RoundingFilter.REMOVE -> {
                            log.rangeFilter.add(
                                LogFilter.commonDistanceRoundingFilter(
                                    log,
                                    FilterType.REMOVEROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterDistance
                                )
                            )
                        }
                        RoundingFilter.ONLY -> {
                            log.rangeFilter.add(
                                LogFilter.commonDistanceRoundingFilter(
                                    log,
                                    FilterType.ONLYROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterDistance
                                )
                            )
                        }
                        RoundingFilter.NONE -> {
                            // no filtering by roundings
                        }
                    }
                }

                if (roundingFilterMode == RoundingMode2.TIME) {
                    when (roundingsFilterState) {
                        RoundingFilter.REMOVE -> {
                            log.rangeFilter.add(
                                LogFilter.timeRoundingFilter(
                                    log,
                                    FilterType.REMOVEROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterTime
                                )
                            )
                        }
                        RoundingFilter.ONLY -> {
                            log.rangeFilter.add(
                                LogFilter.timeRoundingFilter(
                                    log,
                                    FilterType.ONLYROUNDINGS,
                                    roundingFilterType,
                                    roundingsFilterTime
                                )
                            )
                        }
                        RoundingFilter.NONE -> {
                            // no filtering by roundings
                        }
                    }
                }
                // The leg filter is added on every byLogGroup pass, including when filterLegNo is
                // -1. What it does with -1 is left to LogFilter.legFilter.
                log.rangeFilter.add(LogFilter.legFilter(log, filterLegNo))
            }
        }
        // Runs after the loop, so value bounds are computed against the range filters just rebuilt
        // for all logs.
        applyFilters(dataManager,byLogGroup,startTime,endTime)
    }


    /**
     * Applies lower than and higher than filters
     */
    private suspend fun applyFilters(
        dataManager: SailDataManager,
        byLogGroup: Boolean,
        startTime: Long,
        endTime: Long
    ) {
        // For each log this clears the value, min and max filters and seeds logFilter from a copy
        // of the current rangeFilter ranges. It then builds the bound filters and ends by
        // recomputing calcFilter.
        for (log in dataManager.getLogs()) {
            Log.d(logTag, "Filter test setting value filters: $")
            // Reset filters
            log.valueFilter.reset()
            log.minFilter.reset()
            log.maxFilter.reset()
            // Initialize log filter with ranges.
            log.logFilter.setRanges(log.rangeFilter.ranges.toMutableList() as ArrayList)
            // The ALLLOGS ranking work is only started for a grouped pass. It also needs the log
            // to have a ValInfo for filterValueName that reports isOnlyRoundNumber.
            if (isHigherThanFilter && higherThanMode == FilterMode.ALLLOGS || isLowerThanFilter && lowerThanMode == FilterMode.ALLLOGS) {
                if (byLogGroup) {
                    // The all logs filters need the value ranks
                    val valInfo = log.valInfos[filterValueName]
                    if (valInfo != null) {
                        if (valInfo.isOnlyRoundNumber()) {
                            dataManager.launchValueJob(filterValueName)
                            Log.d(logTag,"Filling ranks for $filterValueName because filter needs it")
                        }
                    }
                }
            }


            // getHigherValues takes only the value name, while getLowerValues below also takes the
            // number of logs. Both results are stored back on each log through its setter.
            if (isHigherThanFilter && higherThanMode == FilterMode.ALLLOGS)
                for (log in dataManager.getLogs()) {
                    log.setHigherFilterValues(
                        log.getHigherValues(
                            filterValueName
                        )
                    )
                }

            if (isLowerThanFilter && lowerThanMode == FilterMode.ALLLOGS)
                for (log in dataManager.getLogs()) {
                    log.setLowerFilterValues(
                        log.getLowerValues(
                            filterValueName,
                            dataManager.getLogs().size
                        )
                    )
                }


            // Enters when at least one enabled bound uses a mode other than ALLLOGS. A bound that
            // is enabled but set to ALLLOGS still reaches its when here. It falls to else and
            // keeps its pass-all value, so only the other bound narrows the range.
            if (isHigherThanFilter && higherThanMode != FilterMode.ALLLOGS || isLowerThanFilter && lowerThanMode != FilterMode.ALLLOGS) {
                    val name = filterValueName
                    // Uses the registered ValInfo details for the name when there is one, and
                    // otherwise the details of a new ValInfo built from the name.
                    val valueInfo =
                        ValInfo.registry[name]?.getDetails() ?: ValInfo(name).getDetails()

                    // Set high and low values based on filtering mode
                    var low = Float.MAX_VALUE
                    var high = -Float.MAX_VALUE
                    if (isHigherThanFilter) {
                        high = when (higherThanMode) {
                            FilterMode.VALUE -> {
                                higherThanValue
                            }

                            FilterMode.SELAVG -> {
                                // SEL modes use only the startTime to endTime window. LOG modes
                                // use 0 to Long.MAX_VALUE, which covers the whole log.
                                val average = log.getSelectionAverage(name, startTime, endTime, valueInfo)
                                Log.d(logTag, "Filter Higher than val for $name: $average")
                                average
                            }

                            FilterMode.SELMEDIAN -> {
                                // A median is taken as the 50.0 percentile of the same data the
                                // average modes use.
                                log.getSelectionPercentile(50.0, name, startTime, endTime, valueInfo)
                            }
                            FilterMode.LOGMEDIAN -> {
                                log.getLogPercentile(50.0, name, 0L, Long.MAX_VALUE, valueInfo)
                            }
                            FilterMode.LOGAVG -> {
                                // A null log average falls back to the pass-all value, so that
                                // bound is dropped rather than failing.
                                log.getLogAverage(name, 0L, Long.MAX_VALUE, valueInfo) ?: -Float.MAX_VALUE
                            }
                            else -> {
                                -Float.MAX_VALUE
                            }
                        }
                    }

                    if (isLowerThanFilter) {
                        low = when (lowerThanMode) {
                            FilterMode.VALUE -> {
                                lowerThanValue
                            }
                            FilterMode.SELAVG -> {
                                log.getSelectionAverage(name, startTime, endTime, valueInfo)
                            }
                            FilterMode.LOGAVG -> {
                                // The lower bound's fallback is Float.MAX_VALUE, the pass-all
                                // value on that side.
                                log.getLogAverage(name, 0L, Long.MAX_VALUE, valueInfo) ?: Float.MAX_VALUE
                            }
                            FilterMode.SELMEDIAN -> {
                                log.getSelectionPercentile(50.0, name, startTime, endTime, valueInfo)
                            }
                            FilterMode.LOGMEDIAN -> {
                                log.getLogPercentile(50.0, name, 0L, Long.MAX_VALUE, valueInfo)
                            }
                            else -> {
                                // Keeps the Float.MAX_VALUE default set above, so no upper limit
                                // is applied.
                                low
                            }
                        }
                    }

                    Log.d(logTag, "Calculating Filters for $name: $high,$low")
                    log.valueFilter.reset()
                    // calculateFilter gets the bounds in high, low order, which matches its own
                    // parameter order. The result is handed to applyLogFilter.
                    val filter = log.calculateFilter(name, high, low)
                    Log.d(logTag,"Got filter of ${filter.ranges.size} entries")
                    log.applyLogFilter(filter)
                }

            // calcFilter starts as rangeFilter intersected with valueFilter. The ALLLOGS branches
            // below narrow it further, so every enabled bound is kept.
            log.calcFilter = intersectFilters(log.rangeFilter, log.valueFilter)
            // Only an enabled bound in ALLLOGS mode narrows it.
            if (isHigherThanFilter && higherThanMode == FilterMode.ALLLOGS)
                log.calcFilter = intersectFilters(log.calcFilter, log.minFilter)

            if (isLowerThanFilter && lowerThanMode == FilterMode.ALLLOGS)
                log.calcFilter = intersectFilters(log.calcFilter, log.maxFilter)
        }
    }

    /**
     * Turns off the direction, tack, maneuver, rounding and value filters. filterLegNo, the
     * rounding mode, distance and time, the threshold modes and values, and filterValueName keep
     * their current settings. Re-enabling a filter therefore brings back its previous parameters.
     */
    fun reset() {
        roundingsFilterState = RoundingFilter.NONE
        maneuverFilterState = ManeuverFilter.NONE
        upDownFilterState = LegDirection.BOTH
        portStbdFilterState = Tack.BOTH

        isHigherThanFilter = false
        isLowerThanFilter = false

        roundingFilterType = RoundingType.BOTH
    }

    /**
     * Floats are compared with compareTo, not ==, so NaN equals NaN and 0.0 differs from -0.0.
     * This matches Float.hashCode below, so equal states always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterState) return false

        if (filterLegNo != other.filterLegNo) return false
        if (upDownFilterState != other.upDownFilterState) return false
        if (portStbdFilterState != other.portStbdFilterState) return false
        if (maneuverFilterState != other.maneuverFilterState) return false
        if (roundingsFilterState != other.roundingsFilterState) return false
        if (roundingFilterMode != other.roundingFilterMode) return false
        if (roundingsFilterDistance != other.roundingsFilterDistance) return false
        if (roundingsFilterTime != other.roundingsFilterTime) return false
        if (roundingFilterType != other.roundingFilterType) return false
        if (isHigherThanFilter != other.isHigherThanFilter) return false
        if (isLowerThanFilter != other.isLowerThanFilter) return false
        if (higherThanMode != other.higherThanMode) return false
        if (lowerThanMode != other.lowerThanMode) return false
        if (higherThanValue.compareTo(other.higherThanValue) != 0) return false
        if (lowerThanValue.compareTo(other.lowerThanValue) != 0) return false
        if (filterValueName != other.filterValueName) return false

        return true
    }

    /**
     * Folds each property in with the usual 31 multiplier, and Int overflow simply wraps. Example:
     * filterLegNo -1 starts result at -1, and the next step gives -31 plus the direction hash.
     * Every property compared in equals is included here.
     */
    override fun hashCode(): Int {
        var result = filterLegNo
        result = 31 * result + upDownFilterState.hashCode()
        result = 31 * result + portStbdFilterState.hashCode()
        result = 31 * result + maneuverFilterState.hashCode()
        result = 31 * result + roundingsFilterState.hashCode()
        result = 31 * result + roundingFilterMode.hashCode()
        result = 31 * result + roundingsFilterDistance
        result = 31 * result + roundingsFilterTime.hashCode()
        result = 31 * result + roundingFilterType.hashCode()
        result = 31 * result + (if (isHigherThanFilter) 1 else 0)
        result = 31 * result + (if (isLowerThanFilter) 1 else 0)
        result = 31 * result + higherThanMode
        result = 31 * result + lowerThanMode
        result = 31 * result + higherThanValue.hashCode()
        result = 31 * result + lowerThanValue.hashCode()
        result = 31 * result + filterValueName.hashCode()
        return result
    }

    /**
     * Lists every property by name, which is handy for Log output. describe gives the user-facing
     * summary.
     */
    override fun toString(): String {
        return "FilterState(filterLegNo=$filterLegNo, upDownFilterState=$upDownFilterState, " +
            "portStbdFilterState=$portStbdFilterState, maneuverFilterState=$maneuverFilterState, " +
            "roundingsFilterState=$roundingsFilterState, roundingFilterMode=$roundingFilterMode, " +
            "roundingsFilterDistance=$roundingsFilterDistance, roundingsFilterTime=$roundingsFilterTime, " +
            "roundingFilterType=$roundingFilterType, isHigherThanFilter=$isHigherThanFilter, " +
            "isLowerThanFilter=$isLowerThanFilter, higherThanMode=$higherThanMode, " +
            "lowerThanMode=$lowerThanMode, higherThanValue=$higherThanValue, " +
            "lowerThanValue=$lowerThanValue, filterValueName=$filterValueName)"
    }

}
