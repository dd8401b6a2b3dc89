package app.page;

/**
 * Built once by the graph.
 */
public class PageStore {
}
