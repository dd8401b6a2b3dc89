/*
 * Receives the outcome of publishing a class-circle article: the created entity on success, or a
 * bare error signal.
 */
package pelvevex.view;

import com.cydavio.wit.entity.CreatePelveVexEntity;

/**
 * View side of PelveVexCreatePresenter: the published class-circle article, or the failure.
 */
public interface CreatePelveVexCallback {
    void onCreatePelveVexViewSucceed(CreatePelveVexEntity result);

    void onCreatePelveVexViewError();
}
