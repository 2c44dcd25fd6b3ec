package zyan.asset;

import dataq.core.DataqBaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of props. add accepts duplicates and always returns true.
 */
public class PropGroup extends DataqBaseObject {
    private List<Prop> propList = new ArrayList<>(4);

    public boolean add(Prop prop) {
        propList.add(prop);
        return true;
    }

    /**
     * Returns the first prop whose name equals the argument, or null when none matches.
     */
    public Prop get(Object name) {
        Prop prop = null;
        for (Prop p : propList) {
            if (p.getName().equals(name)) {
                prop = p;
                break;
            }
        }
        return prop;
    }

    public int size() {
        return propList.size();
    }

    /**
     * Returns the backing list itself, so changes made through it change the group.
     */
    public List<Prop> getProps() {
        return propList;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        propList.forEach(p -> {
            s.append(p.getName()).append(": ")
                    .append(p.getValue() == null? "null": p.getValue().toString())
                    .append(",\t");
        });
        return "PropGroup{" + s + "'}'";
    }
}
