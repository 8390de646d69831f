package app.race

/**
 * Where a cut race log ends (SailDataManager.cutRaceLogs): at the boat's crossing of the start line,
 * or at the reference position of the start or end leg. Order as the radio buttons of the race cut dialog.
 */
enum class StartMode {
    STARTLINECROSS,
    ENDPOSITION,
    STARTPOSITION
}
