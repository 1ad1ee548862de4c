package unnamed;

/**
 * Marks a request or response object whose public fields the Mtop client sends or fills.
 */
public interface MtopDataObject {
}
