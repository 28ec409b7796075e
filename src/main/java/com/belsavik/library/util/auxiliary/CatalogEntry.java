package com.belsavik.library.util.auxiliary;

/**
 * One product of the donate screen: its store id (sku), the string resource of its label and how
 * the store manages it.
 */
public class CatalogEntry {

	public enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }

	public final String sku;
	public final int nameId;
	public final Managed managed;

	public CatalogEntry(String sku, int nameId, Managed managed) {
		this.sku = sku;
		this.nameId = nameId;
		this.managed = managed;
	}
}
