package dataq.engine;

import dataq.Dataq;
import dataq.core.xml.XmlObject;
import dataq.model.task.BlobTableStore;
import dataq.model.task.Task;
import dataq.model.task.factory.TaskFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the tasks of etc/dataq-tasks.xml: each child element whose tag has a factory is a task, run every
 * {@code interval} seconds (default 60); {@code store-table} (and {@code store-datasource}, default
 * Sample-Cloud-Database) name the blob table its output is written to.
 */
public class DataqEngine {
    public static final String TASK_CONFIG = "dataq-tasks.xml";
    private static final Logger logger = LogManager.getLogger(DataqEngine.class);
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);

    public static DataqEngine create() {
        return new DataqEngine();
    }

    public void start() {
        XmlObject config = XmlObject.fromFile(Dataq.getDataqHome() + "/etc/" + TASK_CONFIG);
        for (XmlObject xo : TaskFactory.findValidateTaskObjects(config)) {
            int interval = xo.getInt("interval", 60);
            String table = xo.getString("store-table");
            String dataSource = xo.getString("store-datasource");
            Task task;
            try {
                task = TaskFactory.createTask(xo);
            } catch (RuntimeException e) {
                logger.error("任务创建失败: " + xo.getString("name"), e);
                continue;
            }
            if (table != null)
                task.setStore(new BlobTableStore(task, dataSource != null ? dataSource : "Sample-Cloud-Database", table));
            if (!task.prepareForSchedule())
                continue;
            logger.info("任务 {} 每 {} 秒运行一次", task.getName(), interval);
            scheduler.scheduleWithFixedDelay(() -> {
                try {
                    task.execute();
                } catch (Throwable e) {
                    logger.error("任务运行失败: " + task.getName(), e);
                }
            }, 0, interval, TimeUnit.SECONDS);
        }
    }

    /** Cancels the schedule and waits for running tasks to finish. */
    public void stop() throws InterruptedException {
        scheduler.shutdown();
        scheduler.awaitTermination(1, TimeUnit.MINUTES);
    }
}
