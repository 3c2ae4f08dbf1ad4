package com.dorlafen.doctorapp;

import androidx.appcompat.app.AppCompatActivity;

public class AssistantListActivity extends AppCompatActivity {
}
