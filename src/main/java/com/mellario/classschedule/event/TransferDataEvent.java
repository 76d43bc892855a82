package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * Posted by the exam dialog: a new exam, or the edited values of an existing one.
 */
public class TransferDataEvent {
    public boolean isNewExam;
    private Exam exam;

    public TransferDataEvent(Exam exam, boolean isNewExam) {
        this.exam = exam;
        this.isNewExam = isNewExam;
    }

    public Exam getExam() {
        return exam;
    }
}
