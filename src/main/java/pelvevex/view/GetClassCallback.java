/*
 * Receives the classes that a class-circle article can be sent to. There is no failure callback.
 */
package pelvevex.view;

import com.cydavio.wit.entity.GetClassEntity;

/**
 * View side of ClassInfoPresenter: the classes a class-circle article can be sent to.
 */
public interface GetClassCallback {
    void onGetClassViewSucceed(GetClassEntity result);
}
