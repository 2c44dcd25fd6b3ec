/*
 * Supplies application-wide context values from one instance created on first use: a fixed demo
 * user with its cities, the province list and the alarm server address.
 */
package zyan.asset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zyan.shared.entity.User;

public class AppContext {

    private static AppContext instance;

    public static AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    public User getCurrentUser() {
        final User user = new User();
        user.setName("demo");
        user.addCity("哈尔滨市");
        user.addCity("齐齐哈尔市");
        user.addCity("鸡西市");
        user.addCity("鹤岗市");
        user.addCity("双鸭山市");
        user.addCity("大庆市");
        user.addCity("伊春市");
        user.addCity("佳木斯市");
        user.addCity("七台河市");

        return user;
    }

    public List<String> getProvinceNames() {
        // Returned as a new ArrayList so callers can add to it or change it without affecting
        // later calls.
        return new ArrayList<>(Collections.singletonList("黑龙江省"));
    }

    public String getAlarmServer() {
        return "203.0.113.10:8080";
    }
}
