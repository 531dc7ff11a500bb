/*
 * Declares a generic two-outcome callback: onSucceed with a result of type S or onFailed with an
 * error of type F.
 */
package com.obrarix.entity;

public interface IModel1 {
    interface ResultListener<S, F> {
        void onSucceed(S result);

        void onFailed(F error);
    }
}
