/*
 * Maps a config tag to a factory class name and builds tasks by reflection. createTask makes a new
 * factory instance per call, hands it the element, lets createObject build the task, then sets the
 * task name from the name attribute. findValidateTaskObjects keeps only child elements whose tag
 * is registered, so createTask is fed known tags.
 */
package dataq.model.task.factory;

import dataq.core.xml.XmlObject;
import dataq.model.task.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Creates a task from its config element, through the factory registered for the element's tag. */
public abstract class TaskFactory {
    private static final Map<String, String> FACTORIES = new HashMap<>();

    static {
        // The $ names the nested Factory class in binary-name form, which is the form
        // Class.forName expects.
        registerFactory("ssh2", "dataq.model.task.ssh2.SSH2Task$Factory");
    }

    private XmlObject xmlObject;

    public static void registerFactory(String tag, String className) {
        // Registering a tag again replaces the earlier class name.
        FACTORIES.put(tag, className);
    }

    public static Task createTask(XmlObject xo) {
        try {
            TaskFactory factory = (TaskFactory) Class.forName(FACTORIES.get(xo.getTag())).getDeclaredConstructor().newInstance();
            // Set before createObject, which reads it through getXmlObject.
            factory.xmlObject = xo;
            Task task = factory.createObject();
            // Overrides any name the factory may have set.
            task.setName(xo.getString("name"));
            return task;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static List<XmlObject> findValidateTaskObjects(XmlObject xo) {
        return xo.children().stream().filter(c -> FACTORIES.containsKey(c.getTag())).collect(Collectors.toList());
    }

    public XmlObject getXmlObject() {
        return xmlObject;
    }

    public abstract Task createObject();
}
