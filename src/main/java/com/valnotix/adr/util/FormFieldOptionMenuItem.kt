package com.valnotix.adr.util

import com.valnotix.adr.db.models.LeadFieldOption

/**
 * Read-only pairing of a lead field option with its label and selection state.
 */
class FormFieldOptionMenuItem(
	val name: String,
	val isSelected: Boolean,
	val leadFieldOption: LeadFieldOption
)
