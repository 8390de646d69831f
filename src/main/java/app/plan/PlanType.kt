package app.plan

/** The licence plan the app runs on (AppHelpers.getPlanType). */
enum class PlanType {
    BASIC,
    ADVANCED,
    PRO
}
