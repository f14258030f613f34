/*
 * Container holding either one non-null value or nothing, with factories that decide which case is
 * built. Absence is a null field, so a single shared EMPTY instance serves every empty Optional
 * whatever its type parameter.
 */
package it.mediaset.lab.sdk;

import java.util.NoSuchElementException;

/**
 * A value that may be absent; usable where RxJava forbids null.
 */
public final class Optional<T> {
    /**
     * The unchecked cast in empty() is sound because this instance holds no value of any type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        // Null maps to the shared EMPTY and anything else is wrapped, so unlike of this never
        // throws.
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Two empties are equal, and otherwise the values are compared with equals; the type
        // parameter plays no part at runtime.
        return o instanceof Optional && (value == null ? ((Optional<?>) o).value == null : value.equals(((Optional<?>) o).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "Optional.empty" : "Optional[" + value + "]";
    }
}
