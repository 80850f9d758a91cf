package com.pspdfkit.framework;

/**
 * A stateful presenter controls some part of a View, and its state.
 *
 * @param <V> the view type
 * @param <S> the state type
 */
public interface StatefulPresenter<V extends PresenterView, S extends PresenterState> {

    /**
     * Get the presenter's state.
     *
     * @return the current state
     */
    S getState();

    /**
     * Attach a view to this presenter.
     *
     * @param view  a view to attach
     * @param state state / args to initialize control of the given view
     */
    void attach(V view, S state);

    /**
     * Release the view attached to this presenter.
     */
    void release();
}
