-- The bundled database: bosses, their respawns per server type (0 pre-renewal, 1 renewal; delays in
-- milliseconds: delay1 from the kill to the window, delay2 the window) and the recorded kills.
CREATE TABLE mob (_id INTEGER PRIMARY KEY, kro_name TEXT NOT NULL, iro_name TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0);
CREATE TABLE respawn (_id INTEGER PRIMARY KEY, map_id TEXT NOT NULL, mob_id INTEGER NOT NULL REFERENCES mob(_id), type INTEGER NOT NULL, delay1 INTEGER NOT NULL, delay2 INTEGER NOT NULL, instance INTEGER NOT NULL DEFAULT 0);
CREATE TABLE dead_mob (_id INTEGER PRIMARY KEY AUTOINCREMENT, map_id TEXT NOT NULL, mob_id INTEGER NOT NULL REFERENCES mob(_id), type INTEGER NOT NULL, time INTEGER NOT NULL);

INSERT INTO mob (_id, kro_name, iro_name) VALUES
  (1039, 'Baphomet', 'Baphomet'),
  (1086, 'Golden Thief Bug', 'Golden Thief Bug'),
  (1112, 'Drake', 'Drake'),
  (1147, 'Maya', 'Maya'),
  (1150, 'Moonlight Flower', 'Moonlight Flower'),
  (1252, 'Garm', 'Hatii'),
  (1630, 'Bacsojin', 'White Lady'),
  (1785, 'Atroce', 'Atroce'),
  (2022, 'Nidhoggur''s Shadow', 'Shadow of Nidhoggur');

INSERT INTO respawn (map_id, mob_id, type, delay1, delay2, instance) VALUES
  ('prt_maze03', 1039, 0, 7200000, 600000, 0),
  ('prt_maze03', 1039, 1, 7200000, 600000, 0),
  ('prt_sewb4', 1086, 0, 3600000, 600000, 0),
  ('prt_sewb4', 1086, 1, 3600000, 600000, 0),
  ('treasure02', 1112, 0, 7200000, 600000, 0),
  ('treasure02', 1112, 1, 7200000, 600000, 0),
  ('anthell02', 1147, 0, 7200000, 600000, 0),
  ('anthell02', 1147, 1, 7200000, 600000, 0),
  ('pay_dun04', 1150, 0, 3600000, 600000, 0),
  ('pay_dun04', 1150, 1, 3600000, 600000, 0),
  ('xmas_fild01', 1252, 0, 7200000, 600000, 0),
  ('xmas_fild01', 1252, 1, 7200000, 600000, 0),
  ('lou_dun03', 1630, 0, 7200000, 600000, 0),
  ('ra_fild02', 1785, 0, 14400000, 600000, 0),
  ('ra_fild02', 1785, 1, 14400000, 600000, 0),
  ('ra_fild03', 1785, 1, 10800000, 600000, 0),
  ('ve_fild02', 1785, 1, 21600000, 600000, 0),
  ('nyd_dun02', 2022, 1, 604800000, 0, 1);
