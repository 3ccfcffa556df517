/*
 * Shows a stopwatch question with a start/stop button, a reset button and an hh:mm:ss label,
 * driven by a TimerQueHandler fetched with the question id. btnStatus records what the main button
 * does next. The handler's listener updates the label and copies elapsed seconds into the view
 * model; stopping saves those seconds as the answer and reset saves zero, which clears it.
 * updateTimerButtonStatus picks on display between showing a stored answer as stopped, reattaching
 * to a handler still running, and resetting to zero.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.threads.TimerQueHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.TimerViewModel;
import com.app.workpulse.audit.util.ColorHelper;
import com.microsoft.appcenter.utils.HandlerUtils;

import java.util.Locale;

public class Timer extends WidgetView {
    /**
     * Values of btnStatus: 1 means the action button starts, 2 means it stops.
     */
    static final int BTN_START_OR_RESUME = 1, BTN_STOP = 2;
    TimerQueHandler queHandler;
    int btnStatus = BTN_START_OR_RESUME;
    /**
     * Alpha given to a disabled button.
     */
    float floatDisable = 0.5f;
    private QuestionActionListener questionActionListener;
    private Button actionBtn, resetBtn;
    private TextView tvTime;
    private TimerViewModel viewModel;

    public Timer(Context context, WidgetViewModelHandler viewModel, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (TimerViewModel) viewModel;
        this.questionActionListener = questionActionListener;

        queHandler = new TimerQueHandler().getInstance(this.viewModel.getQueEty().getQuestionId());
        initViews();
    }

    @Override
    public void inflateViews() {
        removeAllViews();
        inflate(getContext(), R.layout.lay_widget_timer, this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        actionBtn = (Button) findViewById(R.id.btn_action);
        resetBtn = (Button) findViewById(R.id.btn_reset);
    }

    @Override
    public void setConfigurations() {

    }

    @Override
    public void setListeners() {
        actionBtn.setOnClickListener(view -> {   // 1 - start or resume, 2 - stop
            if (btnStatus == BTN_STOP) {
                stopTimerTask();
                saveAnswer(viewModel.getTimerUpdatedTime());
            } else {
                // Passing true zeroes the handler and view-model time, so this button always
                // starts counting from 0.
                startOrResumeTimer(true);
            }
        });
        resetBtn.setOnClickListener(view -> {
            // Zero is saved as a null answer, clearing it, before the timer itself is reset.
            saveAnswer(0);
            resetTimerTask();
        });
    }

    @Override
    public void populateGivenAnswers() {
        updateTimerButtonStatus();
    }

    private synchronized void updateTimerButtonStatus() {
        AnswerDto answer = viewModel.getAnswer();
        if (answer != null) { // When is user submitted ans
            if (!queHandler.isTimerRunning()) { // When timer is not runn resume  is needed
                resumeTimer(answer);
            } else { // Refresh Ui only
                // Copies the view model's elapsed seconds into the handler and reattaches the
                // listener without zeroing.
                queHandler.setTime(viewModel.getTimerUpdatedTime());
                startOrResumeTimer(false);
            }
        } else {
            // When timer is start for the first time
            if (viewModel.isTimerRunning() && queHandler.isTimerRunning()) {
                // when queHandler is running in background
                queHandler.setTime(viewModel.getTimerUpdatedTime());
                startOrResumeTimer(false);
            } else {
                // No answer and nothing running, so the widget shows 00:00:00 with start enabled.
                resetTimerTask();
            }
        }
    }

    public void startOrResumeTimer(boolean isResetIsNeeded) {
        // The listener is attached before the handler starts, so the first tick already updates
        // the label and view model.
        setQueHandlerWithListener();
        queHandler.startOrResumeTimer();
        btnStatus = BTN_STOP;
        viewModel.setTimerRunning(true);
        if (isResetIsNeeded) {
            queHandler.setTime(0l);
            viewModel.setTimerUpdatedTime(0L);
        }
        setBtnStop();
        disableResetBtn();
    }

    private void setQueHandlerWithListener() {
        queHandler = new TimerQueHandler().getInstance(viewModel.getQueEty().getQuestionId());
        queHandler.setOnTimeChangeListener(sec -> {
            refreshDisplayTimeTv(sec);
            viewModel.setTimerUpdatedTime(sec);
        });
    }

    public void resumeTimer(AnswerDto answerDto) {
        // The answer is parsed as a double and truncated, so "125.0" becomes 125 seconds, shown as
        // 00:02:05.
        long sec = (long) Double.parseDouble(answerDto.getAnswer());
        queHandler.setTime(sec);
        refreshDisplayTimeTv(sec);
        queHandler.stopTimer();
        viewModel.setTimerRunning(false);
        btnStatus = BTN_START_OR_RESUME;
        enableResetBtn();
        // After a stop the action button stays disabled; only resetTimerTask enables it again, so
        // a new run needs a reset first.
        disableActionBtn();
        setBtnStart();
    }

    public void stopTimerTask() {
        queHandler.stopTimer();
        viewModel.setTimerRunning(false);
        btnStatus = BTN_START_OR_RESUME;
        setBtnStart();
        disableActionBtn();
        enableResetBtn();
    }


    public void resetTimerTask() {
        viewModel.setTimerRunning(false);
        queHandler.setTime(0l);
        viewModel.setTimerUpdatedTime(0L);
        btnStatus = BTN_START_OR_RESUME;
        queHandler.resetTimer();
        setBtnStart();
        disableResetBtn();
        enableActionBtn();
    }


    private void setBtnStop() {
        actionBtn.setText(getResources().getString(R.string.timer_state_stop));
        actionBtn.setTextColor(ColorHelper.getColor(R.color.timer_stop_btn_color));
        actionBtn.setBackgroundResource(R.drawable.timer_yellow_background);
    }

    private void setBtnStart() {
        actionBtn.setText(getResources().getString(R.string.timer_state_start));
        actionBtn.setTextColor(ColorHelper.getColor(R.color.timer_start_btn_color));
        actionBtn.setBackgroundResource(R.drawable.timer_green_background);
    }

    void disableResetBtn() {
        resetBtn.setEnabled(false);
        resetBtn.setAlpha(floatDisable);
    }

    void enableResetBtn() {
        resetBtn.setEnabled(true);
        resetBtn.setAlpha(1f);
    }

    void enableActionBtn() {
        actionBtn.setEnabled(true);
        actionBtn.setAlpha(1f);
    }

    void disableActionBtn() {
        actionBtn.setEnabled(false);
        actionBtn.setAlpha(floatDisable);
    }

    private void saveAnswer(long sec) {
        viewModel.setTimerUpdatedTime(sec);
        viewModel.prepareAnswerRecord(null, sec == 0 ? null : String.valueOf(sec));
        questionActionListener.saveAnswer(viewModel.getQueEty());
    }

    private void refreshDisplayTimeTv(long sec) {
        // Posted to the UI thread whichever thread the listener fires on; for example 3725 seconds
        // shows 01:02:05.
        HandlerUtils.runOnUiThread(() ->
                tvTime.setText(String.format(Locale.getDefault(),
                        "%02d:%02d:%02d",
                        sec / 3600, ((sec % 3600) / 60),
                        (sec % 60))));
    }

}
