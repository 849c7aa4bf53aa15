package org.weltalor.listener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds its listeners weakly. The list may change while subclasses iterate it (a listener may add
 * or remove listeners from its callback).
 */
public class Listenable<L> implements IListenable<L> {
	protected final List<WeakReference<L>> listeners = new CopyOnWriteArrayList<WeakReference<L>>();

	@Override
	@SuppressWarnings("unchecked")
	public synchronized void addListener(Object listener) {
		for (WeakReference<L> ref : this.listeners) {
			L l = ref.get();
			if (l == listener) return;
			if (l == null) this.listeners.remove(ref);
		}
		this.listeners.add(new WeakReference<L>((L) listener));
	}

	@Override
	public synchronized void removeListener(Object listener) {
		for (WeakReference<L> ref : this.listeners) {
			L l = ref.get();
			if (l == null || l == listener) this.listeners.remove(ref);
		}
	}
}
