// Stand-in for Minecraft's chat Component: plain text that can be appended to.
package net.minecraft.network.chat;

public class Component {
    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component append(String text) {
        this.text.append(text);
        return this;
    }

    public Component append(Component component) {
        return append(component.getString());
    }

    public String getString() {
        return text.toString();
    }
}
