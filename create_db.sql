create database backend;
