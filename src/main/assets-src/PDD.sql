-- Builds src/main/assets/PDD.db, the question base PddDatabase_Impl opens (run from the project root):
--   rm -f src/main/assets/PDD.db && sqlite3 src/main/assets/PDD.db < src/main/assets-src/PDD.sql
-- All text is generated placeholder text. Picture names are not stored: PddDbDao builds them from
-- the ticket and number (drawable pdd_<ticket>_<number>[_ab|_cd], else "noimage").

-- Tables exactly as PddDatabase_Impl.createAllTables makes them.
CREATE TABLE IF NOT EXISTS `Question` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Number` INTEGER NOT NULL, `Ticket` INTEGER NOT NULL, `TextQuestion` TEXT, `Commentary` TEXT, `Answer1` TEXT NOT NULL, `Answer2` TEXT NOT NULL, `Answer3` TEXT, `Answer4` TEXT, `Answer5` TEXT, `AnswerTrue` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS `RefQuestion` (`_id` INTEGER NOT NULL, `NameQuestion` TEXT NOT NULL, `RefTheme` INTEGER NOT NULL, `RefQuestion` INTEGER NOT NULL, `RefPart` INTEGER NOT NULL, PRIMARY KEY(`_id`));
CREATE TABLE IF NOT EXISTS `Ticket2` (`_id` INTEGER NOT NULL, `TicketName` TEXT NOT NULL, PRIMARY KEY(`_id`));
CREATE TABLE IF NOT EXISTS `NewQuestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketNum` INTEGER NOT NULL, `questionNum` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL);
CREATE UNIQUE INDEX `numberIndex` ON `NewQuestions` (`ticketNum`, `questionNum`, `AB`, `CD`);
CREATE TABLE IF NOT EXISTS `NewQuestionTheme` (`dateUpdated` INTEGER NOT NULL, `Name` TEXT NOT NULL, PRIMARY KEY(`dateUpdated`));
CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "0a816d0ffb6fcf5ddbbc6bffbfab9199");

BEGIN;

-- Tickets 1-40, questions 1-20, one AB row (AB=1, CD=0) and one CD row (AB=0, CD=1) each,
-- with 2 to 5 answers and the right one among them.
WITH RECURSIVE
    t(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM t WHERE n < 40),
    q(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM q WHERE n < 20),
    c(ab, cat) AS (VALUES (1, 'AB'), (0, 'CD')),
    r AS (SELECT t.n AS ticket, q.n AS number, c.ab AS ab, c.cat AS cat,
                 2 + (t.n + q.n + c.ab) % 4 AS cnt FROM t, q, c),
    s AS (SELECT *, 1 + (ticket * 7 + number * 3 + ab) % cnt AS good FROM r)
INSERT INTO Question (Number, Ticket, TextQuestion, Commentary,
                      Answer1, Answer2, Answer3, Answer4, Answer5, AnswerTrue, AB, CD)
SELECT number, ticket,
       'Вопрос ' || number || ' билета ' || ticket || ' (' || cat || ')',
       'Комментарий к вопросу ' || number || ' билета ' || ticket || ' (' || cat || '): верен «Ответ ' || good || '».',
       'Ответ 1', 'Ответ 2',
       CASE WHEN cnt >= 3 THEN 'Ответ 3' END,
       CASE WHEN cnt >= 4 THEN 'Ответ 4' END,
       CASE WHEN cnt >= 5 THEN 'Ответ 5' END,
       good, ab, 1 - ab
FROM s ORDER BY ticket, number, cat;

-- Row 1 names the special block (new questions), rows 2-6 name themes 1-5.
INSERT INTO Ticket2 (_id, TicketName) VALUES (1, 'Изменённые вопросы');
WITH RECURSIVE k(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM k WHERE n < 5)
INSERT INTO Ticket2 (_id, TicketName)
SELECT n + 1, 'Тема ' || n || ': вопросы ' || (4 * n - 3) || '-' || (4 * n) FROM k;

-- 40 theme tickets in theme order. Theme ticket _id takes question RefQuestion (1-20) of tickets
-- 1-20 (RefPart 1) or 21-40 (RefPart 2): PddDbDao.readThemeItem reads position i from ticket
-- (RefPart - 1) * 20 + i. Theme k holds questions 4k-3 .. 4k, 8 theme tickets.
WITH RECURSIVE i(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM i WHERE n < 40),
    p AS (SELECT n AS id, (n + 1) / 2 AS question, 2 - n % 2 AS part FROM i)
INSERT INTO RefQuestion (_id, NameQuestion, RefTheme, RefQuestion, RefPart)
SELECT id, 'Вопрос ' || question || ' из билетов ' || CASE part WHEN 1 THEN '1-20' ELSE '21-40' END,
       (question - 1) / 4 + 1, question, part
FROM p;

-- One block of changed questions (dateUpdated is date-like, 100 or more), 10 questions, AB and CD.
INSERT INTO NewQuestionTheme (dateUpdated, Name) VALUES (20190301, 'Изменения от 01.03.2019');
WITH RECURSIVE i(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM i WHERE n < 10)
INSERT INTO NewQuestions (ticketNum, questionNum, AB, CD, dateUpdated)
SELECT 4 * n - 3, 2 * n - 1, n % 2, 1 - n % 2, 20190301 FROM i;

COMMIT;

PRAGMA user_version = 35;
