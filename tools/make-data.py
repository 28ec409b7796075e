#!/usr/bin/env python3
"""Makes src/main/res/raw/data.zip: one <translator id>.sqlite per translator in
res/raw/translaters.xml (each needs a text form in data/translations.csv), with the tables
QuranDatabase reads. Facts come from data/*.csv; no Quran text or translation goes in: each
ayah's Arabic and translation text is made from its surah and number.
Run: python3 tools/make-data.py   (Python 3 standard library only)"""
import csv, os, re, sqlite3, tempfile, zipfile
import xml.etree.ElementTree as ET

TOOLS = os.path.dirname(os.path.abspath(__file__))
RAW = os.path.join(TOOLS, '..', 'src', 'main', 'res', 'raw')
UTILS = os.path.join(TOOLS, '..', 'src', 'main', 'java', 'com', 'belsavik', 'library', 'util', 'Utils.java')


def rows(name):
    with open(os.path.join(TOOLS, 'data', name), encoding='utf-8', newline='') as f:
        return list(csv.DictReader(f))


def digits(n, zero):
    return ''.join(chr(ord(zero) + int(d)) for d in str(n))


surahs, parahs, sajdahs = rows('surahs.csv'), rows('parahs.csv'), rows('sajdahs.csv')
texts = {r['id']: r['text'] for r in rows('translations.csv')}

# Global ayah ids 1..6236 in surah order.
ayahs, first_id = [], {}
for s in surahs:
    first_id[int(s['number'])] = len(ayahs) + 1
    for n in range(1, int(s['ayahs']) + 1):
        ayahs.append((s, n))


# Utils.getParahNumber's bounds, read from the Java source: each is the first id of the next parah.
BOUNDS = sorted({int(b) for b in re.findall(r'ayatLocation\s*<\s*(\d+)', open(UTILS, encoding='utf-8').read())})


def parah_of(ayah_id):
    return 1 + sum(1 for b in BOUNDS if ayah_id >= b)


# Checks: counts, parah starts agree with Utils.getParahNumber, surah juz, sajdah positions.
assert len(surahs) == 114 and len(ayahs) == 6236, (len(surahs), len(ayahs))
assert len(parahs) == 30 and len(sajdahs) == 15
for p in parahs:
    start = first_id[int(p['surah'])] + int(p['ayah']) - 1
    assert parah_of(start) == int(p['id']), p
    assert start == 1 or parah_of(start - 1) == int(p['id']) - 1, p
for s in surahs:
    assert parah_of(first_id[int(s['number'])]) == int(s['juz']), s
    assert s['origin'] in ('Meccan', 'Medinan'), s
for j in sajdahs:
    assert 1 <= int(j['ayah']) <= int(surahs[int(j['surah']) - 1]['ayahs']), j

SCHEMA = """
CREATE TABLE QuranTable (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , surahNumber INTEGER NOT NULL DEFAULT 0 ,
 ayatNumber INTEGER NOT NULL DEFAULT 0 , isBookmark BOOL DEFAULT 0 , noteString TEXT DEFAULT NULL,
 ayatArabic TEXT DEFAULT NULL, ayahTranslation TEXT DEFAULT NULL, AyahText TEXT DEFAULT NULL );
CREATE TABLE SurahTable (surahID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , surahName TEXT DEFAULT NULL ,
 surahEnglish TEXT DEFAULT NULL , surahArabic TEXT DEFAULT NULL , juzzNumber INTEGER DEFAULT 0, origin TEXT DEFAULT NULL,
 totalAyat INTEGER DEFAULT 0 );
CREATE TABLE optionTable (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , optionText TEXT DEFAULT NULL , isSelected BOOL DEFAULT 0 );
CREATE TABLE ParahTable (id INTEGER NOT NULL PRIMARY KEY , title TEXT , surah INTEGER , ayah INTEGER );
CREATE TABLE SajdahTable (id INTEGER NOT NULL PRIMARY KEY , surah INTEGER , ayah INTEGER );
PRAGMA user_version = 1;
"""


def make_db(path, text):
    db = sqlite3.connect(path)
    db.executescript(SCHEMA)
    db.executemany('INSERT INTO SurahTable VALUES (?,?,?,?,?,?,?)',
                   [(int(s['number']), s['name'], s['meaning'], s['arabic'], int(s['juz']), s['origin'],
                     int(s['ayahs'])) for s in surahs])
    quran = []
    for i, (s, n) in enumerate(ayahs, 1):
        arabic_n = digits(n, '\u0660')
        fields = dict(name=s['name'], meaning=s['meaning'], arabic=s['arabic'], n=n, total=s['ayahs'],
                      n_urdu=digits(n, '\u06f0'))
        # Arabic: the surah's Arabic name and the ayah number; AyahText is the plain form searched.
        quran.append((i, int(s['number']), n, 0, None, '%s \ufd3f%s\ufd3e' % (s['arabic'], arabic_n),
                      text.format(**fields), '%s %s' % (s['arabic'], arabic_n)))
    db.executemany('INSERT INTO QuranTable VALUES (?,?,?,?,?,?,?,?)', quran)
    db.executemany('INSERT INTO ParahTable VALUES (?,?,?,?)',
                   [(int(p['id']), p['title'], int(p['surah']), int(p['ayah'])) for p in parahs])
    db.executemany('INSERT INTO SajdahTable VALUES (?,?,?)',
                   [(int(j['id']), int(j['surah']), int(j['ayah'])) for j in sajdahs])
    db.commit()
    db.execute('VACUUM')
    db.close()


translators = [(i.findtext('id'), i.findtext('name')) for i in ET.parse(os.path.join(RAW, 'translaters.xml')).iter('item')]
with tempfile.TemporaryDirectory() as tmp, zipfile.ZipFile(os.path.join(RAW, 'data.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
    for tid, name in translators:
        assert tid in texts, 'no text form for translator %s (%s) in data/translations.csv' % (tid, name)
        path = os.path.join(tmp, tid + '.sqlite')
        make_db(path, texts[tid])
        z.write(path, tid + '.sqlite')
        print('%s.sqlite (%s): %d ayahs' % (tid, name, len(ayahs)))
