-- The unit database that SmartUC_MainActivity opens read-only. The build turns this file into
-- SQLite (sql-maven-plugin); on a device the file ships where Android's installer puts native
-- libraries.
--   MeasureList: type 1 length, 2 weight, 3 area, 4 volume; mode 1 metric, 2 UK/US; listorder
--     orders the units within a mode. The activity refuses any row count but 31.
--   ConversionBase: each unit's size in its type's base unit (metre, kilogram, square metre,
--     litre), so that x * rate(from) / rate(to) converts.
--   ConversionBase_apd: pairs with an exact defined factor, read as 1 from = rate to.

DROP TABLE IF EXISTS MeasureList;
DROP TABLE IF EXISTS ConversionBase;
DROP TABLE IF EXISTS ConversionBase_apd;

CREATE TABLE MeasureList (id INTEGER PRIMARY KEY, name TEXT, engname TEXT, alias TEXT, symbol TEXT,
	type INTEGER, mode INTEGER, listorder INTEGER);
CREATE TABLE ConversionBase (id INTEGER PRIMARY KEY, rate REAL);
CREATE TABLE ConversionBase_apd (id_from INTEGER, id_to INTEGER, rate REAL, PRIMARY KEY (id_from, id_to));

INSERT INTO MeasureList VALUES (1, 'Millimetre', 'Millimetre', NULL, 'mm', 1, 1, 1);
INSERT INTO MeasureList VALUES (2, 'Centimetre', 'Centimetre', NULL, 'cm', 1, 1, 2);
INSERT INTO MeasureList VALUES (3, 'Metre', 'Metre', NULL, 'm', 1, 1, 3);
INSERT INTO MeasureList VALUES (4, 'Kilometre', 'Kilometre', NULL, 'km', 1, 1, 4);
INSERT INTO MeasureList VALUES (5, 'Inch', 'Inch', NULL, 'in', 1, 2, 1);
INSERT INTO MeasureList VALUES (6, 'Foot', 'Foot', NULL, 'ft', 1, 2, 2);
INSERT INTO MeasureList VALUES (7, 'Yard', 'Yard', NULL, 'yd', 1, 2, 3);
INSERT INTO MeasureList VALUES (8, 'Mile', 'Mile', 'statute mile', 'mi', 1, 2, 4);

INSERT INTO MeasureList VALUES (9, 'Gram', 'Gram', NULL, 'g', 2, 1, 1);
INSERT INTO MeasureList VALUES (10, 'Kilogram', 'Kilogram', NULL, 'kg', 2, 1, 2);
INSERT INTO MeasureList VALUES (11, 'Tonne', 'Tonne', 'metric ton', 't', 2, 1, 3);
INSERT INTO MeasureList VALUES (12, 'Ounce', 'Ounce', 'avoirdupois', 'oz', 2, 2, 1);
INSERT INTO MeasureList VALUES (13, 'Pound', 'Pound', NULL, 'lb', 2, 2, 2);
INSERT INTO MeasureList VALUES (14, 'Stone', 'Stone', NULL, 'st', 2, 2, 3);

INSERT INTO MeasureList VALUES (15, 'Square centimetre', 'Square centimetre', NULL, 'cm²', 3, 1, 1);
INSERT INTO MeasureList VALUES (16, 'Square metre', 'Square metre', NULL, 'm²', 3, 1, 2);
INSERT INTO MeasureList VALUES (17, 'Hectare', 'Hectare', NULL, 'ha', 3, 1, 3);
INSERT INTO MeasureList VALUES (18, 'Square kilometre', 'Square kilometre', NULL, 'km²', 3, 1, 4);
INSERT INTO MeasureList VALUES (19, 'Square inch', 'Square inch', NULL, 'in²', 3, 2, 1);
INSERT INTO MeasureList VALUES (20, 'Square foot', 'Square foot', NULL, 'ft²', 3, 2, 2);
INSERT INTO MeasureList VALUES (21, 'Square yard', 'Square yard', NULL, 'yd²', 3, 2, 3);
INSERT INTO MeasureList VALUES (22, 'Acre', 'Acre', NULL, 'ac', 3, 2, 4);
INSERT INTO MeasureList VALUES (23, 'Square mile', 'Square mile', NULL, 'mi²', 3, 2, 5);

INSERT INTO MeasureList VALUES (24, 'Millilitre', 'Millilitre', 'cc', 'mL', 4, 1, 1);
INSERT INTO MeasureList VALUES (25, 'Litre', 'Litre', NULL, 'L', 4, 1, 2);
INSERT INTO MeasureList VALUES (26, 'Cubic metre', 'Cubic metre', NULL, 'm³', 4, 1, 3);
INSERT INTO MeasureList VALUES (27, 'Cubic inch', 'Cubic inch', NULL, 'in³', 4, 2, 1);
INSERT INTO MeasureList VALUES (28, 'Cubic foot', 'Cubic foot', NULL, 'ft³', 4, 2, 2);
INSERT INTO MeasureList VALUES (29, 'US fluid ounce', 'US fluid ounce', NULL, 'fl oz', 4, 2, 3);
INSERT INTO MeasureList VALUES (30, 'US gallon', 'US gallon', NULL, 'gal', 4, 2, 4);
INSERT INTO MeasureList VALUES (31, 'Imperial gallon', 'Imperial gallon', 'UK gallon', '', 4, 2, 5);

INSERT INTO ConversionBase VALUES (1, 0.001);
INSERT INTO ConversionBase VALUES (2, 0.01);
INSERT INTO ConversionBase VALUES (3, 1);
INSERT INTO ConversionBase VALUES (4, 1000);
INSERT INTO ConversionBase VALUES (5, 0.0254);
INSERT INTO ConversionBase VALUES (6, 0.3048);
INSERT INTO ConversionBase VALUES (7, 0.9144);
INSERT INTO ConversionBase VALUES (8, 1609.344);
INSERT INTO ConversionBase VALUES (9, 0.001);
INSERT INTO ConversionBase VALUES (10, 1);
INSERT INTO ConversionBase VALUES (11, 1000);
INSERT INTO ConversionBase VALUES (12, 0.028349523125);
INSERT INTO ConversionBase VALUES (13, 0.45359237);
INSERT INTO ConversionBase VALUES (14, 6.35029318);
INSERT INTO ConversionBase VALUES (15, 0.0001);
INSERT INTO ConversionBase VALUES (16, 1);
INSERT INTO ConversionBase VALUES (17, 10000);
INSERT INTO ConversionBase VALUES (18, 1000000);
INSERT INTO ConversionBase VALUES (19, 0.00064516);
INSERT INTO ConversionBase VALUES (20, 0.09290304);
INSERT INTO ConversionBase VALUES (21, 0.83612736);
INSERT INTO ConversionBase VALUES (22, 4046.8564224);
INSERT INTO ConversionBase VALUES (23, 2589988.110336);
INSERT INTO ConversionBase VALUES (24, 0.001);
INSERT INTO ConversionBase VALUES (25, 1);
INSERT INTO ConversionBase VALUES (26, 1000);
INSERT INTO ConversionBase VALUES (27, 0.016387064);
INSERT INTO ConversionBase VALUES (28, 28.316846592);
INSERT INTO ConversionBase VALUES (29, 0.0295735295625);
INSERT INTO ConversionBase VALUES (30, 3.785411784);
INSERT INTO ConversionBase VALUES (31, 4.54609);

INSERT INTO ConversionBase_apd VALUES (5, 2, 2.54);
INSERT INTO ConversionBase_apd VALUES (6, 5, 12);
INSERT INTO ConversionBase_apd VALUES (7, 6, 3);
INSERT INTO ConversionBase_apd VALUES (8, 7, 1760);
INSERT INTO ConversionBase_apd VALUES (13, 12, 16);
INSERT INTO ConversionBase_apd VALUES (14, 13, 14);
INSERT INTO ConversionBase_apd VALUES (20, 19, 144);
INSERT INTO ConversionBase_apd VALUES (21, 20, 9);
INSERT INTO ConversionBase_apd VALUES (22, 21, 4840);
INSERT INTO ConversionBase_apd VALUES (17, 16, 10000);
INSERT INTO ConversionBase_apd VALUES (28, 27, 1728);
INSERT INTO ConversionBase_apd VALUES (30, 29, 128);
INSERT INTO ConversionBase_apd VALUES (26, 25, 1000);
