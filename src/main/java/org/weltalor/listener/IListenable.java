package org.weltalor.listener;

/**
 * The listeners are of type L. The methods take Object (the erasure of L), so a listener typed to a
 * subtype of the source, e.g. IUpdatableManagerListener<ManagerClass>, can register too.
 */
public interface IListenable<L> {
	public void addListener(Object listener);
	public void removeListener(Object listener);
}
