/*
 * Wraps one string field; the contacts array stays unparsed text until a caller decodes it.
 */
package com.gallavik.ynt.entity;

/**
 * Answer of userfriendlist: contacts holds the JSON array text of Contracts.
 */
public class ContractsRoot {
	private String contacts;

	public ContractsRoot() {
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
}
