package com.rennevan.trusailviewer

import app.device.AngleLookup
import app.device.initTrigTables
import app.bralavex.NumberParser

/**
 * Calls three static table and parser initialisers in turn and keeps no activity state.
 */
class InitServices : suspend () -> Unit {
  override suspend fun invoke() {
    initTrigTables()
    NumberParser.initialize()
    AngleLookup.initTables()
  }
}
