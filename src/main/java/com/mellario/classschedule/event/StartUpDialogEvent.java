package com.mellario.classschedule.event;

/**
 * Asks the exam list to open the dialog for a new exam.
 */
public class StartUpDialogEvent {
}
