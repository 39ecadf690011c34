/*
 * Serializable snapshot of a Resource's id, type, name, thumbnail URL, rating and subcategory
 * list, copied at construction; the list itself is the same object, not a copy.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;
import java.util.List;

public class ResourceBundle implements Serializable {

	public Long id;

	public String name;

	public String type;

	public String imageUrl;

	public float rating;

	public List<Categories.SubCategories> subCategoriesList;

	public ResourceBundle(Resource resource) {
		this.id = resource.id;
		this.type = resource.getType();
		this.name = resource.name;
		// Calling getThumbnail may derive and cache the thumbnail on the source Resource.
		this.imageUrl = resource.getThumbnail();
		this.rating = resource.rating;
		this.subCategoriesList = resource.subCategoriesList;
	}

}
