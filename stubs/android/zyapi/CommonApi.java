// Stand-in for the PDA maker's device API (a device, not rebuilt): keeps each GPIO pin's direction
// and level, as the board would, and prints each change.
package android.zyapi;

import java.util.HashMap;
import java.util.Map;

public class CommonApi {
    private static final Map<Integer, Integer> directions = new HashMap<>();
    private static final Map<Integer, Integer> levels = new HashMap<>();

    public void setGpioDir(int pin, int direction) {
        directions.put(pin, direction);
    }

    public void setGpioOut(int pin, int level) {
        levels.put(pin, level);
        System.out.println("GPIO " + pin + " -> " + level);
    }

    public int getGpioOut(int pin) {
        return levels.getOrDefault(pin, 0);
    }

    public void closeCom(int fd) {
    }
}
