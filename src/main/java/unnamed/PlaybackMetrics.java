/*
 * Extends PropertyHolder with nineteen getters numbered 1 to 19, each returning one double metric.
 */
package unnamed;

/**
 * key-value based metrics holder
 */
public interface PlaybackMetrics extends PropertyHolder {

    double getMetric1();
    double getMetric2();
    double getMetric3();
    double getMetric4();
    double getMetric5();
    double getMetric6();
    double getMetric7();
    double getMetric8();
    double getMetric9();
    double getMetric10();
    double getMetric11();
    double getMetric12();
    double getMetric13();
    double getMetric14();
    double getMetric15();
    double getMetric16();
    double getMetric17();
    double getMetric18();
    double getMetric19();
}
