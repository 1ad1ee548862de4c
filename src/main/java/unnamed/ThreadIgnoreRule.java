package unnamed;

/**
 * 过滤系统不关注的异常
 */
public interface ThreadIgnoreRule {
    /**
     * 获取规则名称
     *
     * @return 规则名称
     */
    String getName();

    /**
     * 判断该异常是否应该被忽略
     *
     * @param thread    线程
     * @param throwable 异常堆栈
     * @return true为忽略，false不忽略
     */
    boolean isIgnored(Thread thread, Throwable throwable);
}
