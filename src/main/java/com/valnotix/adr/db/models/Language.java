/*
 * Maps one language row for ORMLite, loading its Label rows eagerly with each query, and orders
 * languages by name through both Comparable and Comparator.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Comparator;
import java.util.Locale;

public class Language implements Comparator<Language>, Comparable<Language>  {
	/**
	 * With id = true the key is not generated, so callers set it before creating the row.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private boolean isSelected;


	@DatabaseField
	private String code;

	@ForeignCollectionField(eager = true)
	private ForeignCollection<Label> labels;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Rewrites the stored field: a code equal to "fr" ignoring case gets "-ca" appended when the
	 * default locale's country contains "ca", else "-fa", and a later update persists it; the
	 * longer result skips this branch on repeat calls. A null code throws.
	 */
	public String getCode() {

		// prevent people just using "fr"
		if (code.length() <= 2 && code.toLowerCase().contains("fr")) {
			if (Locale.getDefault().getCountry().toLowerCase().contains("ca"))
			// if we are in canada, then use fr-ca
				code = String.format("%s-ca", code);
			else
				// every other country use fr-fa
				code = String.format("%s-fa", code);
		}

		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ForeignCollection<Label> getLabels() {
		return labels;
	}

	public void setLabels(ForeignCollection<Label> labels) {
		this.labels = labels;
	}

	/**
	 * Both orderings use case-sensitive String.compareTo, so "a" sorts after "Z"; a null name
	 * throws.
	 */
	@Override
	public int compareTo(Language another) {
		return this.getName().compareTo(another.getName());
	}

	@Override
	public int compare(Language lhs, Language another) {
		return lhs.getName().compareTo(another.getName());
	}
}
