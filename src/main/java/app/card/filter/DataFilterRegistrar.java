package app.card.filter;

/**
 * Implemented by components that hand filter changes to a DataFilterListener.
 */
public interface DataFilterRegistrar {
    /**
     * Registers the data filter listener
     *
     * @param listener a data filter listener
     */
    void setDataFilterListener(DataFilterListener listener);
}
