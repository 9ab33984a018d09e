// Stand-in for the game's MutableComponent. A translatable part is looked up in the loaded language
// files when its text is read (%s and %1$s take the arguments; an unknown key shows the key).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) { return append(Component.literal(sibling)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(Style newStyle) {
        style = newStyle;
        return this;
    }

    private String contents() {
        if (key == null) return text;
        Matcher matcher = ARGUMENT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group(2).equals("%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // A missing argument gives empty text here; the game treats an out-of-range index
                // as a format error.
                Object arg = index < args.length ? args[index] : "";
                // A component argument is flattened to plain text, so its style is lost in visit;
                // the game keeps argument styles.
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public void visit(Style parent, BiConsumer<Style, String> output) {
        Style resolved = style.applyTo(parent);
        output.accept(resolved, contents());
        for (Component sibling : siblings) sibling.visit(resolved, output);
    }

    @Override
    public String toString() { return getString(); }
}
