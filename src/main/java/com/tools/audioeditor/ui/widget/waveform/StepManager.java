package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.threshold.rxbus2.RxBus;

import java.util.List;

/**
 * Counts the cut/delete steps the small waveform reports, so the undo/redo buttons know what HistoryManager
 * holds, and puts both waveforms back on the piece list after an undo or redo.
 */
public class StepManager implements WaveformSmallView.OnWaveformCutListener, WaveformSmallView.OnWaveformDeleteListener {
    private final WaveformView mWaveformView;
    private final WaveformSmallView mSmallWaveformView;
    private int mPreviousSteps;
    private int mNextSteps;

    public StepManager(Context context, WaveformView waveformView, WaveformSmallView smallWaveformView) {
        this.mWaveformView = waveformView;
        this.mSmallWaveformView = smallWaveformView;
    }

    @Override
    public void onWaveformCut(long time) {
        addStep();
    }

    @Override
    public void onWaveformDelete(HAEAsset asset) {
        addStep();
    }

    private void addStep() {
        mPreviousSteps++;
        // 新的操作之后不能再前进
        mNextSteps = 0;
        RxBus.getDefault().post(new UpdateStepEvent());
    }

    public boolean canPreviousStep() {
        return mPreviousSteps > 0;
    }

    public boolean canNextStep() {
        return mNextSteps > 0;
    }

    /**
     * True while the timeline differs from the loaded file.
     */
    public boolean showExitDialog() {
        return mPreviousSteps > 0;
    }

    public void doPreviousStep(List<HAEAsset> assets) {
        if (mPreviousSteps > 0) {
            mPreviousSteps--;
            mNextSteps++;
        }
        applyAssets(assets);
    }

    public void doNextStep(List<HAEAsset> assets) {
        if (mNextSteps > 0) {
            mNextSteps--;
            mPreviousSteps++;
        }
        applyAssets(assets);
    }

    private void applyAssets(List<HAEAsset> assets) {
        mWaveformView.setAssets(assets);
        mSmallWaveformView.setAssets(assets);
        RxBus.getDefault().post(new UpdateStepEvent());
    }
}
