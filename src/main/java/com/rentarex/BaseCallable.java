/*
 * Extends Callable with two UI hooks, one run before loading and one that receives the result.
 */
package com.rentarex;

import java.util.concurrent.Callable;

public interface BaseCallable<R> extends Callable<R> {

    void setUiForLoading();

    void setDataAfterLoading(R r);

}
