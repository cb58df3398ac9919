/*
 * Binding any model through it leaves the view untouched, whatever the model holds.
 */
package com.caldazo.walkr.common;

import com.caldazo.walkr.presenter.Presenter;

import app.model.ModelItem;

/**
 * 空实现 Presenter,不处理模型绑定。
 */
public final class EmptyPresenter extends Presenter {

    @Override
    public void bindModel(ModelItem model) {
    }
}
