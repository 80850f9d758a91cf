/*
 * An agenda record with guid, title, group id, local and deleted flags, and three string-to-string
 * maps for categories, medias and media_sort.
 */
package com.valnotix.adr.service.request;

import java.util.HashMap;

public class PostAgenda {
    public String guid;
    public String title;
    public boolean local;
    public int group_id;
    public boolean deleted;
    public HashMap<String, String> categories;
    public HashMap<String, String> medias;
    public HashMap<String, String> media_sort;
}
