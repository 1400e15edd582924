package com.pellania.blackandwhiteimage.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A saved project: its name, its folder under Projects/ (path), an optional thumbnail file under
 * filesDir/thumbnails and the folder's size. selected is the list's selection and is not stored.
 */
@Entity(tableName = "projects")
public class ProjectItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "sort_order")
    public int order;
    public String name;
    public String path;
    public String thumbnail;
    public long size;
    @Ignore
    public boolean selected;
}
