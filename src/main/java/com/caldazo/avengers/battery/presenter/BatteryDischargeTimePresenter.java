/*
 * Fills a battery discharge-time card with fixed content. On each bindModel it looks up six
 * TextViews by id and sets the default string or the literals "20" and "15s"; the model argument
 * is never read.
 */
package com.caldazo.avengers.battery.presenter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.caldazo.walkr.presenter.Presenter;

import app.model.ModelItem;
import app.resources.ResourceIds;
import com.caldazo.floating.clock.timer.R;

public final class BatteryDischargeTimePresenter extends Presenter {

    /**
     * The SetTextI18n warning is suppressed because of the hard-coded count and duration. Any id
     * absent from the view makes findViewById return null, and the chained setText then throws.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bindModel(ModelItem model) {
        ((TextView) getView().findViewById(ResourceIds.titleText)).setText(R.string.defaultText);
        ((TextView) getView().findViewById(ResourceIds.labelText)).setText(R.string.defaultText);
        ((TextView) getView().findViewById(ResourceIds.subtitleText)).setText(R.string.defaultText);
        ((TextView) getView().findViewById(ResourceIds.countText)).setText("20");
        ((TextView) getView().findViewById(ResourceIds.durationText)).setText("15s");
        ((TextView) getView().findViewById(ResourceIds.summaryText)).setText(R.string.defaultText);
    }
}
