/*
 * Downloads the region tree and saves it level by level through AdminDao. The response's entities
 * are unwrapped into TreeNetDTO nodes. saveTree then inserts each list of siblings under its
 * parent id, starting from parent 0, and recurses into the children. Nothing is put, so the result
 * lives only in the DAO.
 */
package com.meltavio.freelance.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.ArrayList;

public class AdminController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.10:8180/openapi/location/queryCountryByOpen.json", null, EntitlesDTO.class, new OnCompleteListener<EntitlesDTO>() {
            @Override
            public void onComplete(EntitlesDTO entitlesDTO) {
                ArrayList<TreeNetDTO> adminsEntity = entitlesDTO.getEntities();
                AdminDao adminDao = AdminDao.getInstance();
                saveTree(0, adminDao, adminsEntity);
            }
        });
    }

    /**
     * A whole level is inserted before any of its children are visited, so parents are written
     * before their child rows. For example, country 1 with child 10 gives insert(0, [1]) and then
     * insert(1, [10]).
     */
    private void saveTree(long parent, AdminDao adminDao, ArrayList<TreeNetDTO> adminsEntity) {
        ArrayList<Admin> admins = new ArrayList<Admin>();
        for (TreeNetDTO admin : adminsEntity) {
            Admin entity = new Admin();
            entity.setId(admin.id);
            entity.setName(admin.text);
            // The node's ucode is stored as the admin's letter.
            entity.setLetter(admin.ucode);
            admins.add(entity);
        }

        adminDao.insert(parent, admins);

        for (TreeNetDTO admin : adminsEntity) {
            // Nodes with null children are leaves and end the recursion on that branch.
            if (admin.children != null) {
                saveTree(admin.id, adminDao, admin.children);
            }
        }
    }

    private static class EntitlesDTO extends ResponseDTO {
        ArrayList<Entity> entities;

        /**
         * A missing entities list gives an empty list, so saveTree then calls insert with parent 0
         * and no admins.
         */
        public ArrayList<TreeNetDTO> getEntities() {
            ArrayList<TreeNetDTO> dto;
            if (entities == null) {
                dto = new ArrayList<TreeNetDTO>();
            } else {
                dto = new ArrayList<TreeNetDTO>(entities.size());
                for (Entity entity : entities) {
                    dto.add(entity.TreeDTO);
                }
            }
            return dto;
        }
    }

    private static class Entity {
        TreeNetDTO TreeDTO;
    }

    private static class TreeNetDTO {
        long id;
        String text;
        String ucode;
        ArrayList<TreeNetDTO> children;
    }
}
