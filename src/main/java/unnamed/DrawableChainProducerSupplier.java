/*
 * Holds the set of chain builders, which must not be null at construction, and a scheduler
 * supplier that callers assign later.
 */
package unnamed;

public final class DrawableChainProducerSupplier {
    public final ChainBuilderSet chainBuilders;
    public SchedulerSupplier chainProducerSupplier;

    public DrawableChainProducerSupplier(ChainBuilderSet chainBuilders) {
        Preconditions3.checkNotNull(chainBuilders, "ChainBuilders cannot be NULL when DrawableChainProducerSupplier constructed");
        this.chainBuilders = chainBuilders;
    }
}
