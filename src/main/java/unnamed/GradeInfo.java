/*
 * One top-level category; EduEngine.fetchItemsByType fills one per category node.
 */
package unnamed;

public final class GradeInfo {
    public String name;
    public String id;
}
