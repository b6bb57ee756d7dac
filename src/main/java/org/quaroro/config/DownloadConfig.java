/*
 * Download settings built fluently, with every setter returning this for chaining. The timeout,
 * retry and task-count setters clamp their input into fixed ranges, while the directory setter
 * stores its value as given. setDebug also passes its flag to ConfigLog.
 */
package org.quaroro.config;

public class DownloadConfig {

    /**
     * Default 0; setRetryDownloadTimes keeps it between 0 and 10.
     */
    protected int retryDownloadTimes = 0;

    /**
     * In milliseconds, with a default of 15 seconds; the setter keeps it between 5 and 120
     * seconds.
     */
    protected int connectTimeout = 15 * 1000;

    /**
     * Null until setFileDownloadDir is called.
     */
    protected String fileDownloadDir;

    /**
     * Default 1; the setter never lets it drop below 1.
     */
    protected int maxDownloadTasks = 1;

    protected boolean debug = false;

    /**
     *
     * @param connectTimeout 连接超时时间，单位：毫秒
     *
     * @return DownloadConfig
     */
    public DownloadConfig setConnectTimeout(int connectTimeout) {
        // Example: 3000 becomes 5000, 200000 becomes 120000, and 30000 is kept.
        if (connectTimeout >= 5*1000 && connectTimeout <= 120*1000) {
            this.connectTimeout = connectTimeout;
        } else if (connectTimeout > 120*1000) {
            this.connectTimeout = 120*1000;
        } else if (connectTimeout < 5*1000) {
            this.connectTimeout = 5*1000;
        } else {
            ConfigLog.log(getClass().getSimpleName(),
                    "configConnectTimeout 配置连接超时时间失败，connectTimeout："
                            + connectTimeout);
        }
        return this;
    }

    /**
     *
     * @param times 之前下载的时候下载失败了。这次下载时重新下载的次数。
     *
     * @return DownloadConfig
     */
    public DownloadConfig setRetryDownloadTimes(int times) {
        // Example: 15 becomes 10, -2 becomes 0, and 4 is kept.
        if (times < 0 || times > 10) {
            if (times > 10) {
                this.retryDownloadTimes = 10;
            } else if (times >= 0) {
                ConfigLog.log(getClass().getSimpleName(),
                        "configRetryDownloadTimes 配置下载失败重试次数失败，retryDownloadTimes："
                                + times);
            } else {
                this.retryDownloadTimes = 0;
            }
        } else {
            this.retryDownloadTimes = times;
        }
        return this;
    }


    /**
     *
     * @param fileDownloadDir 文件下载保存目录
     *
     * @return DownloadConfig
     */
    public DownloadConfig setFileDownloadDir(String fileDownloadDir) {
        this.fileDownloadDir = fileDownloadDir;
        return this;
    }

    /**
     *
     * @param maxDownloadTasks 同时下载的任务数
     *
     * @return DownloadConfig
     */
    public DownloadConfig setMaxDownloadTasks(int maxDownloadTasks) {
        // Clamps to at least 1 task. For example, 0 becomes 1.
        if (maxDownloadTasks >= 1) {
            this.maxDownloadTasks = maxDownloadTasks;
        } else {
            this.maxDownloadTasks = 1;
        }
        return this;
    }

    /**
     *
     * @param debug 是否输出调试日志，同时打开或关闭 ConfigLog
     *
     * @return DownloadConfig
     */
    public DownloadConfig setDebug(boolean debug) {
        this.debug = debug;
        // Besides storing the flag, passes it to ConfigLog through its static setDebug.
        ConfigLog.setDebug(debug);
        return this;
    }
}
