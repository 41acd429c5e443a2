package com.manager

import com.lormelor.rftt.serial.RFIDResponseParser
import kotlinx.coroutines.flow.first

// Suspends until the event flow emits an event of the type the command expects.
internal suspend fun Orca50ConnectionManager.awaitCommandEvent(
    cmd: Orca50ConnectionManager.SerialCommand
): RFIDResponseParser.RFIDEvent =
    eventFlow.first { ev -> cmd.expectedEvent?.isInstance(ev) == true }
