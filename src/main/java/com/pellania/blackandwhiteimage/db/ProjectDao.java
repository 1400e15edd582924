/*
 * Room access to the projects table: insert, update, fetch or delete one row by id, and list
 * either all rows or those whose name matches.
 */
package com.pellania.blackandwhiteimage.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ProjectDao {
    @Insert
    long insert(ProjectItem item);

    @Update
    void update(ProjectItem item);

    @Query("SELECT * FROM projects WHERE id = :id")
    ProjectItem findById(int id);

    @Query("DELETE FROM projects WHERE id = :id")
    void delete(int id);

    /**
     * Highest sort_order comes first, and rows sharing an order fall back to the higher id first.
     */
    @Query("SELECT * FROM projects ORDER BY sort_order DESC, id DESC")
    List<ProjectItem> getAllProjects();

    /** pattern is a LIKE pattern, e.g. "%cat%". */
    @Query("SELECT * FROM projects WHERE name LIKE :pattern ORDER BY sort_order DESC, id DESC")
    List<ProjectItem> searchProjects(String pattern);
}
