/*
 * Adds two double getters to the keyed-property contract of PropertyHolder.
 */
package unnamed;

interface NumericMeasures extends PropertyHolder{

    double getFirstMeasure();

    double getSecondMeasure();
}
