/*
 * Supplies empty UI hooks and a call() that returns null, so subclasses override only the steps
 * they need.
 */
package com.rentarex;

public abstract class BaseTask<R> implements BaseCallable<R> {

    @Override
    public void setUiForLoading() {

    }

    @Override
    public void setDataAfterLoading(R r) {

    }

    @Override
    public R call() {
        return null;
    }
}
