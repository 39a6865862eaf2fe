/*
 * Lists two fixed service choices and opens ServiceDetailActivity for the one tapped. initServices
 * builds ServiceMaster entries with ids 3 and 2, and the adapter binds each name into a TextView
 * row. A tap passes the id as the SERVICE_TYPE extra and finishes this list.
 */
package com.meltavio.freelance.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.provider.ArrayRecyclerAdapter;
import com.meltavio.freelance.provider.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BsfActivity {


    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_list);
        initNavigationBar(R.id.navigationBar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<ServiceMaster> master = initServices();
        MyAdapter adapter = new MyAdapter(master);
        recyclerView.setAdapter(adapter);

        setTitle(getString(R.string.title_service_list));
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Entries appear in the order added: id 3 first, then id 2.
     */
    private List<ServiceMaster> initServices() {
        List<ServiceMaster> treasures = new ArrayList<>();

        ServiceMaster foreman = new ServiceMaster();
        foreman.id = 3L;
        foreman.name = getString(R.string.treasure_foreman);
        treasures.add(foreman);

        ServiceMaster name = new ServiceMaster();
        name.id = 2L;
        name.name = getString(R.string.treasure_name);
        treasures.add(name);

        return treasures;
    }

    private class ServiceHolder extends RecyclerViewHolder<ServiceMaster> implements View.OnClickListener {
        private TextView textViewName;
        private ServiceMaster master;

        ServiceHolder(View view) {
            super(view);
            // The inflated row itself is cast to TextView, so the item layout's root must be a
            // TextView.
            textViewName = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(ServiceMaster object) {
            // The bound entry is kept so the click handler knows which id to send.
            master = object;
            textViewName.setText(object.name);
        }

        @Override
        public void onClick(View v) {
            // The id becomes the service type; for example, id 3 is sent as SERVICE_TYPE 3, which
            // ServiceDetailActivity submits as type 2.
            int position = (int) master.id;
            Intent intent = new Intent();
            intent.setClass(ServiceListActivity.this, ServiceDetailActivity.class);
            intent.putExtra(ServiceDetailActivity.SERVICE_TYPE, position);
            ServiceListActivity.this.startActivity(intent);
            // This list is finished after starting the detail page, so going back from the detail
            // page does not return here.
            finish();
        }

    }

    private class MyAdapter extends ArrayRecyclerAdapter<ServiceMaster, ServiceHolder> {


        MyAdapter(List<ServiceMaster> objects) {
            super(objects);
        }

        @Override
        public ServiceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for layout parameters but not attached; the RecyclerView
            // attaches it.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_choose, viewGroup, false);
            ServiceHolder serviceHolder = new ServiceHolder(itemView);
            return serviceHolder;
        }
    }

    /**
     * Plain holder for a service id and its display name.
     */
    private class ServiceMaster {
        long id;
        String name;
    }
}
