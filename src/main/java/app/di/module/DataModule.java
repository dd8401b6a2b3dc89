package app.di.module;

/**
 * Module of the app graph for the page, hook and fragment-lifecycle objects; its factories (DataModule*Factory) make the values.
 */
public final class DataModule {
}
