/*
 * Exposes a timer question's state. The last update time lives on the question entity, while the
 * running flag lives on its record, which must be non-null. The setters write straight through to
 * those objects.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class TimerViewModel extends ViewGroupViewModel {
    QuestionEntity questionEntity;

    public TimerViewModel(String auditId, QuestionEntity questionEntity) {
        super(auditId, questionEntity);
        this.questionEntity = questionEntity;
    }

    public long getTimerUpdatedTime() {
        return questionEntity.getTimerUpdatedTime();
    }

    public void setTimerUpdatedTime(long timerUpdatedTime) {
        this.questionEntity.setTimerUpdatedTime(timerUpdatedTime);
    }

    public boolean isTimerRunning() {
        return questionEntity.getQueRecord().isTimerRunning();
    }

    public void setTimerRunning(boolean timerRunning) {
        this.questionEntity.getQueRecord().setTimerRunning(timerRunning);
    }
}
