/*
 * Base presenter that keeps its view behind a dynamic proxy. attachView stores a weak reference to
 * the view and builds a proxy over its BaseView interfaces. Calls through getView then reach the
 * real view only while it is still attached and alive; otherwise they return null. The model is
 * created on the first attach and kept until destroy, which drops both the model and the weak
 * reference. The lifecycle hooks are empty so that subclasses can override them.
 */
package com.calvero.client.ui.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.common.okhttp.BaseModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel>
        implements PresenterLifecycle<V> {
    /**
     * view
     */
    private WeakReference<V> viewRef;

    private M model;

    private V view;

    /**
     * The reference is cleared only while its view is still alive. getView keeps returning the
     * proxy, which afterwards turns each call into a call that does nothing and returns null.
     */
    private void releaseView() {
        model = null;
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy(boolean deleteViews) {
        releaseView();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(V view, Bundle savedState) {
        createViewProxy(view, savedState);
    }

    @SuppressWarnings("unchecked")
    public void createViewProxy(V view, Bundle savedState) {
        try {
            // The proxy implements the view interfaces declared on the view's class and its superclasses.
            // Any failure here is caught and printed, leaving the presenter without a view or
            // model.
            viewRef = new WeakReference(view);
            this.view = (V)
                    Proxy.newProxyInstance(
                            view.getClass().getClassLoader(),
                            collectInterfaces(view.getClass()),
                            new ViewInvocationHandler(viewRef.get()));
            // Creates the model only once, so attaching again keeps the same model unless destroy
            // has reset it.
            if (model == null) {
                model = createModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the class and its superclasses, keeping each directly declared interface that extends
     * BaseView. The LinkedHashSet drops duplicates and keeps discovery order. For a subclass
     * declaring LoginView above AbstractMvpActivity, which declares BaseView, the result is
     * [LoginView, BaseView].
     */
    private static Class<?>[] collectInterfaces(Class<?> type) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (BaseView.class.isAssignableFrom(i)) {
                    interfaces.add(i);
                }
            }
        }
        return interfaces.toArray(new Class<?>[0]);
    }

    protected void showLoading() {
        getView().showLoading();
    }

    private class ViewInvocationHandler implements InvocationHandler {

        private WeakReference<BaseView> baseView;

        public ViewInvocationHandler(BaseView baseView) {
            this.baseView = new WeakReference<>(baseView);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {

            BaseView target = baseView.get();
            // isViewAttached checks the presenter's reference and target checks the handler's own,
            // and both must hold for the call to be forwarded.
            if (isViewAttached() && target != null) {
                return method.invoke(target, args);
            }
            return null;
        }
    }

    protected abstract M createModel();

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDetach() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    protected Context getContext() {
        return getView().getContext();
    }

    protected M getModel() {
        return this.model;
    }

    protected V getView() {

        return this.view;
    }

    protected boolean isViewAttached() {
        return this.viewRef != null && this.viewRef.get() != null;
    }

    protected void hideLoading() {
        getView().hideLoading();
    }
}
