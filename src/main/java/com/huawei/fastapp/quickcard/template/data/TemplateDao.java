package com.huawei.fastapp.quickcard.template.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Room DAO for the t_card_templates table
 *
 */
@Dao
public interface TemplateDao {
    /**
     * find all of CardTemplates'
     * @return list of the instances of CardTemplate
     */
    @Query("SELECT * FROM t_card_templates")
    List<CardTemplate> loadAll();

    /**
     * get one row from database by its card id
     * @param cardId cardId
     * @return one of the instances of CardTemplate
     */
    @Query("SELECT * FROM t_card_templates WHERE card_id = :cardId")
    CardTemplate findByCardId(String cardId);

    /**
     * insert items into database
     * @param cardTemplates cardTemplate
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CardTemplate... cardTemplates);

    /**
     * remove a row that duplicate with the param
     * @param cardTemplates cardTemplate
     */
    @Delete
    void delete(CardTemplate... cardTemplates);

}
